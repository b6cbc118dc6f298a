/*
 * Calls System.gc() every 14 seconds until finished is set; each new run claims the static runner,
 * so an older loop returns at its next check, and an interrupted sleep just restarts the loop.
 */
package unnamed;

public final class GcScheduler implements Runnable {
    private static volatile Thread runner = null;
    public volatile boolean finished = false;
    
    public void run() {
    	Thread thisThread;
    	runner = thisThread = Thread.currentThread();
    	while(true) {
    		try {
    			do {
    				// stop when a newer thread has taken over
    				if(runner != thisThread) {
    					return;
    				}
    				System.gc();
	    			Thread.sleep(14000);
    			} while(!finished);
    			return;
	    	} catch(InterruptedException ex) {
	    		ex.printStackTrace();
	    	}
    	}
    }
    
    public void start() {
    	finished = false;
    	new Thread(this).start();
    }
}
