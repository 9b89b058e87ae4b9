/*
 * Tracks worker threads by name so callers can check whether a named job is already running before
 * they create another one. The caller builds a thread, registers it with addThread, and only then
 * starts it, because addThread never starts anything. addThread refuses a null, empty or already
 * registered name. killAll and killThread interrupt threads and drop them from the list;
 * removeThread drops an entry without interrupting it, for a thread that is ending on its own.
 */
package cn.tormerio.apn.client;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the named threads used by the XMPP connection.
 */
class ThreadPool {
	static final String THREAD_NAME_CONNECTION_THREAD = "CONNECTION_THREAD";
	static final String THREAD_NAME_LOGIN_THREAD = "LOGIN_THREAD";
	static final String THREAD_NAME_DBWATCH_THREAD = "DBWATCH_THREAD";
	
	/**
	 * Holds the registered threads and is also the lock every lookup and removal takes.
	 */
	List<Thread> list;
	final XmppManager xmppManager;
	
	public ThreadPool(XmppManager xMgr) {
		xmppManager = xMgr;
		list = new ArrayList<Thread>();
	}
	
	public synchronized boolean addThread(String name, Thread t) {
		if (name == null )
			return false;
		if (name.isEmpty())
			return false;
		
		if (isThreadExist(name)){
			return false;
		}

		boolean result = false;
		synchronized(list){
			// The name is stored on the Thread itself, so every later lookup compares against
			// getName() rather than a separate key.
			t.setName(name);
			try {
				list.add(t);
				result = true;
			} catch (Exception e){
				Log.d("xxx", "add thread exception:" + e.getMessage());
			}
		}
		return result;

	}

	public boolean isThreadExist(String name) {
		if (list == null || list.isEmpty())
			return false;
		
		synchronized(list){
			Iterator<Thread> it = list.iterator();
			while (it.hasNext()) {
				Thread t = it.next();
				if (t.getName() != null ) {
					if (t.getName().equals(name)){
						return true;
					}
				} 
			}
		}
		return false;
	}
	
	public void killAll(){
		if (list == null || list.isEmpty())
			return;
		synchronized(list){
			Log.d("xxx","Thread List count:"+list.size());
			Iterator<Thread> it = list.iterator();
			while(it.hasNext()){
				Thread t = it.next();
				try {
					t.interrupt();
					Log.d("xxx","Killing :"+t.getName());
				} catch (Exception e) {
					Log.d("xxx", e.getMessage());
				} 
			} 
			// Emptying the list after interrupting lets a later addThread register the same names
			// again.
			list.clear();
		}
	}
	
	public void killThread(String name) {
		if (list == null || list.isEmpty())
			return;
		
		if (name.isEmpty())
			return;

		synchronized(list){
			Iterator<Thread> it = list.iterator();
			while(it.hasNext()){
				Thread t = it.next();
				if (t.getName()!=null && t.getName().equals(name)){
					try {
						t.interrupt();
						// Removing through the iterator avoids ConcurrentModificationException
						// while the loop walks the list.
						it.remove();
					} catch (Exception e) {
					} 
				}
			} //end while
		}
	}
	
	public int poolSize() {
		return list.size();
	}
	
	/**
	 * The login thread calls this on itself after it succeeds, so the next internalLogin can
	 * register a new thread under that name.
	 */
	public void removeThread(String name) {
		if (name == null || name.isEmpty())
			return;
		
		synchronized(list){
			Iterator<Thread> it = list.iterator();
			while(it.hasNext()){
				Thread t = it.next();
				if (t.getName()!=null && !t.getName().isEmpty() && t.getName().equals(name)){
					it.remove();
				}
			} //end while
		}
	}
	
}
