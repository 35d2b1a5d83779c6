package com.melrenex.indonesianews;

class NewsLoopRunnable implements Runnable {

	final LiveNewsFragment fragment;

	// Instantiates a news loop runnable.
	NewsLoopRunnable(LiveNewsFragment fragment) {

		this.fragment = fragment;
	}

	public void run() {
	    // Load news in a loop while the thread runs, waiting between loads
	    // for the times in milliseconds set in AppConstants.
	    while(this.fragment.threadRunning) {
	        // Do not process any requests until the current request completes
	        if (this.fragment.isLoading == false) {
	        	// User has not stopped the activity and requested to exit 
	        	if ((this.fragment.updateThread != null) && 
	        			(this.fragment.updateThread.isInterrupted() != true)) {
	        		// isLoading is cleared right after execute() returns, not when the task
	        		// finishes, because execute only queues the AsyncTask.
	        		this.fragment.isLoading = true;
			        synchronized(this) {
			            try {
			            	// searchMode picks the task: search results for searchQuery, or the
			            	// latest news with false passed to loadNews.
			            	if (LiveNewsFragment.searchMode == true) {
						    	(new LoadNewsTask(this.fragment)).execute(LiveNewsFragment.searchQuery);
				            }
				            else {
				               (new RefreshNewsTask(this.fragment)).execute(false);
			               }
			    			this.fragment.isNetworkAvailable();
			    		}
			            catch(Exception e) {
			                e.printStackTrace();
			            }
			        }
	        		this.fragment.isLoading = false;
			        try {
		        		// The join is the wait between loads: refreshInterval once news items
		        		// exist, loadTimeout while there are none or newsItems is null.
		        		if ((this.fragment.updateThread != null) && (this.fragment.updateThread.isAlive())) {
		    			    if (LiveNewsFragment.newsItems != null) {
		    			    	if (LiveNewsFragment.newsItems.length() > 0) {
		    			    		this.fragment.updateThread.join(AppConstants.refreshInterval);
		    			    	}
		    			    	else {
					    			this.fragment.updateThread.join(AppConstants.loadTimeout);
		    			    	}
	    			    	}
		    			    else {
				    			this.fragment.updateThread.join(AppConstants.loadTimeout);
		    			    }
		        		}
			    	} catch (InterruptedException e) {
			    		e.printStackTrace();
			    	}
	        	}
	        }
	     }
	}

}
