/*
 * Maps the time elapsed since construction onto 0 to max, holding at max and clearing running once
 * duration milliseconds have passed.
 */
package unnamed;

public final class ProgressAnimator {
	public int progress = 0;
	public int max = 0;
	private int duration = 0;
	private long startTime;
	public boolean running = false;
	
	public ProgressAnimator(int duration, int max) {
		this.max = max;
		this.progress = 0;
		this.duration = duration;
		startTime = System.currentTimeMillis();
		running = true;
	}
	
	public final void update()
	{
		progress = (int)((System.currentTimeMillis() - startTime) * max / duration);
		if(progress >= max)
		{
			progress = max;
			running = false;
		}
	}
}
