package com.melrenex.indonesianews;

class ShowDialogTask implements Runnable
{
    final LoadWebPage page;

    ShowDialogTask(LoadWebPage loadWebPage)
    {
        page = loadWebPage;
    }

    /**
     * page.progressDialog must already be built and non-null when this runs.
     */
    public void run()
    {
        page.progressDialog.show();
    }
}
