package com.taldania.student.view;

/**
 * 下拉刷新监听
 */
public interface RefreshListener {

	/** 下拉超过头部后松开时调用 */
	void onRefresh();
}
