/**
 * Holds the player on one spot, (365, 335), on map 24 and uses an item, then waits until the count
 * of a second item rises before using it again, finishing at 150. The mayUse flag gates the use:
 * setup sets it, a use clears it, and each gain in the counted item sets it again. Both mayUse and
 * the baseline count are static, so they are shared across instances.
 */
public class AutoNv55Task extends AutoTask {
private static int[] constants;
	
	private static void initConstants() {
		constants = new int[9];
constants[0] = 24;
constants[1] = 0;
constants[2] = 220;
constants[3] = 1;
constants[4] = 150;
constants[5] = 365;
constants[6] = 335;
constants[7] = 219;
constants[8] = -1;
	}
	
	
	
public AutoNv55Task() {
}

@Override
public String toString() {
return "Auto NV 55";
}

public void setup() {
super.reset();
mapId = constants[0];
zoneId = constants[1];
lastCount = StringUtil.countItems(constants[2]);
// Starts armed, so the first tick spent on the spot uses the item immediately.
mayUse = constants[3] != 0;
}

private static boolean mayUse;
private static int lastCount;

private static boolean isNonZero(int value) {
	return value != 0;
}

private static boolean isLess(int first, int second) {
	return first < second;
}

private static boolean isEqual(int first, int second) {
	return first == second;
}

private static boolean isGreater(int first, int second) {
	return first > second;
}

// Uses the item once per gained unit until the count limit is reached.
@Override
protected void tick() {
if(isNonZero(isPlayerDown(Player.self()) ? 1:0)){
revive(constants[3] != 0);
return;
}

if(isEqual(mapId, MapInfo.mapId)) {
if(isLess(StringUtil.countItems(constants[2]), constants[4])) {

if(isEqual(Player.self().posX, constants[5])
	&& isEqual(Player.self().posY, constants[6])) {

if(isNonZero(mayUse ? 1:0)){
// After using the item, the task sleeps one second and disarms, so later ticks only watch the
// count until it grows.
ActionQueue.getInstance().useItem(StringUtil.findItem(constants[7]).itemId);
SocketFactory.sleep(1000L);
mayUse = constants[1] != 0;
}

// A gain past the baseline records the new count and re-arms the next use.
if(isGreater(StringUtil.countItems(constants[2]), lastCount)) {
lastCount = StringUtil.countItems(constants[2]);
mayUse = constants[3] != 0;
}

} else {
Player.moveTo(constants[5], constants[6]);
}
} else {
StringUtil.showMessage("Xong!");
StringUtil.currentTask = null;
}
}else {
goTo(constants[0],constants[8],constants[8],constants[8]);
}
}
static {
initConstants();
}
}
