package com.quasato.refresh.load;

/**
 * 这是加载布局的接口，加载头部和加载尾部需要去实现该接口. 所有就算加载头或者加载尾的方法需要写在此接口中.
 * 
 */
public interface ILoadingLayout
{
	/**
	 * 加载布局的状态
	 */
	public enum State
	{
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING, NO_MORE_DATA
	}

	/**
	 * 获取当前加载的开始状态
	 * 
	 * @return
	 */
	State getState();

	/**
	 * 设置加载状态
	 * 
	 * @param state
	 */
	void setState(State state);

	/**
	 * 拉动时的回调
	 * 
	 * @param x
	 */
	void onPull(float x);

	/**
	 * 获得头部或者尾部布局的大小
	 * 
	 * @return
	 */
	int getContentSize();
}
