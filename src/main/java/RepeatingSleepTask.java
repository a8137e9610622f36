public class RepeatingSleepTask implements Runnable {

	public RepeatingSleepTask(int amount) {
		limit = amount;
	}

	@Override
	public void run() {
		int repeats = 0;
		// No pass runs when limit is zero or negative.
		while (isLess(repeats, limit)) {
				GameState.selectNpcMenu(cons[1], cons[0], cons[0]);
				GameState.menuNpc = cons[0];
				ActionQueue.getInstance().refresh();
				
				try {
					Thread.sleep(GameState.delay);
				} catch (InterruptedException e) {
					// An interrupt is only printed, and the loop carries on to the next pass.
					e.printStackTrace();
				}
	
				// Stop once the repeat count has passed the configured maximum
				if (isGreater(repeats, GameState.maxRepeats)) {
					break;
				}
				
				// The maxRepeats check comes before this increment, so up to maxRepeats + 2 passes
				// run: with maxRepeats 2, the action fires for repeats 0 to 3.
				repeats = repeats + 1;
			}
	}
	
	public final int limit;
	public static boolean active = false;
	
	// Integer comparison methods
	private static boolean isLess(int first, int second) {
		return first < second;
	}
	private static boolean isGreater(int first, int second) {
		return first > second;
	}
	// Global numeric constant container
	private static int[] cons;

	// Initialise the constant values in the global container
	private static void initConstants() {
		cons = new int[2];
		cons[0] = 0;
		cons[1] = 30;
	}
	// Load our constant values into the container
	static {
		RepeatingSleepTask.initConstants();
	}

}
