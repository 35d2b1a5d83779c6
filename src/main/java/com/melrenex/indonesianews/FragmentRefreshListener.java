package com.melrenex.indonesianews;

class FragmentRefreshListener implements android.support.v4.widget.bl {
	final TabWebNewsFragment fragment;

	FragmentRefreshListener(TabWebNewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a() {
		fragment.needsProgressDialog = false;
		fragment.refreshNews();
	}
}
