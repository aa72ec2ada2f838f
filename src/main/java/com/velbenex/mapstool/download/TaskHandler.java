package com.velbenex.mapstool.download;

/**
 * Lets base tasks subscribe to progress chunks and lets callers ask whether any subscribed task is
 * active.
 */
public interface TaskHandler {
	
	/**
	 * Add a base task as a subscriber.
	 * 
	 * @param subscriber	A base task subscriber.
	 */
	public void addListener(BaseTask subscriber);
	
	/**
	 * Remove a base task subscriber.
	 * 
	 * @param subscriber	A base task subscriber.
	 */
	public void removeListener(BaseTask subscriber);
	
	/**
	 * Publish the given chunks to the subscribers.
	 * 
	 * @param chunks	The published values.
	 */
	public void publish(Object... chunks);
	
	/**
	 * Check whether there are base task active.
	 * 
	 * @return	True or false.
	 */
	public boolean isTaskActive();

}
