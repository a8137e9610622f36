/**
 * Runs an item-gathering loop one tick at a time: it brings the player to map 42, walks to the
 * current standing spot, and selects every matching visible item at the paired item spot. Once the
 * tracked item count rises, it moves to the next of the two spots. After the last spot it switches
 * zone, counting up to 29 and then wrapping to 0. It stops at 99 items. The waypoint and the
 * baseline count are static, so every instance shares them, and setup resets only the count, map
 * and zone.
 */
public class AutoNv53Task extends AutoTask {

/**
 * Player standing spots indexed by waypoint; the constructor fills two, (535, 528) and (760, 504).
 */
private int[] standX;

private int[] standY;
/**
 * Item spot for each waypoint, (503, 528) and (745, 480); an item is taken only at these exact
 * coordinates.
 */
private int[] itemX;
private int[] itemY;
private static int waypoint;
/**
 * Item count after the last gain; tick advances only when the live count exceeds it.
 */
private static int lastCount;

	static {
		// The constants field is declared below this block but has no initializer, so the array
		// built here is not overwritten and is ready before waypoint reads it.
		initConstants();
	waypoint = AutoNv53Task.constants[1];
	}
private static int[] constants;
	
	private static void initConstants() {
		constants = new int[15];
constants[0] = 2;
constants[1] = 0;
constants[2] = 535;
constants[3] = 1;
constants[4] = 760;
constants[5] = 528;
constants[6] = 504;
constants[7] = 503;
constants[8] = 745;
constants[9] = 480;
constants[10] = 42;
constants[11] = 347;
constants[12] = 99;
constants[13] = 29;
constants[14] = -1;
	}
	

@Override
public String toString() {
return "Auto NV 53";
}

public void setup() {
super.reset();
mapId = constants[10];
zoneId = constants[1];
// Baseline taken at start, so the first advance needs a pickup made after setup.
lastCount = StringUtil.countItems(constants[11]);
}

public AutoNv53Task() {

standX = new int[constants[0]];
	standX[constants[1]] = constants[2];
	standX[constants[3]] = constants[4];

standY = new int[constants[0]];
	standY[constants[1]] = constants[5];
	standY[constants[3]] = constants[6];
	
itemX = new int[constants[0]];
	itemX[constants[1]] = constants[7];
	itemX[constants[3]] = constants[8];

itemY = new int[constants[0]];
	itemY[constants[1]] = constants[5];
	itemY[constants[3]] = constants[9];
}

// Selects every visible item of the wanted kind that lies at the current waypoint.
void selectItemsHere(){

// Every match is queued with selectTarget, while pickTarget ends on the last match found.
for(int i = constants[1] ; i < GameState.items.size(); i++) {
MapItem item = (MapItem)GameState.items.elementAt(i);
if (isNotNull(item) &&
isZero(item.hidden ? 1 : 0) &&
	 item.template.id == constants[11] &&
	 item.x == itemX[waypoint]
&& item.y == itemY[waypoint]) {

	Player.self().pickTarget = item;
	ActionQueue.getInstance().selectTarget(item.objectId);
}
}
}

private static boolean isNotNull(Object value) {
	return value != null;
}

private static boolean isLess(int first, int second) {
	return first < second;
}

private static boolean isZero(int value) {
	return value == 0;
}

private static boolean isNonZero(int value) {
	return value != 0;
}

private static boolean isEqual(int first, int second) {
	return first == second;
}

private static boolean isGreaterOrEqual(int first, int second) {
	return first >= second;
}

private static boolean isGreater(int first, int second) {
	return first > second;
}

// Walks the waypoints in turn until enough items have been collected.
@Override
protected void tick() {
// A downed player is revived and the rest of this tick is skipped.
if(isNonZero(isPlayerDown(Player.self()) ? 1:0)){
revive(constants[3] != 0);
return;
}

if(isEqual(mapId, MapInfo.mapId)) {
if(isLess(StringUtil.countItems(constants[11]), constants[12])) {

if(isEqual(Player.self().posX, standX[waypoint])  
&& isEqual(Player.self().posY, standY[waypoint])) {
selectItemsHere();

// Without a gain the waypoint stays put, so the same spot is scanned again on the next tick.
if(isGreater(StringUtil.countItems(constants[11]),lastCount)) {
lastCount = StringUtil.countItems(constants[11]);
waypoint = waypoint + constants[3];
// After spot 1, the waypoint returns to 0 and the zone steps up; for example, zone 29 becomes 30,
// fails the next check, and resets to 0.
if(isGreaterOrEqual(waypoint,standX.length)) {
waypoint = constants[1];
zoneId = zoneId + constants[3];
if(isGreater(zoneId, constants[13])) {
zoneId = constants[1];
}
changeZone(zoneId);
}
}
} else {
Player.moveTo(standX[waypoint], standY[waypoint]);
}
} else {
StringUtil.showMessage("Xong!");
StringUtil.currentTask = null;
}
}else {
// Off the target map, the task only travels there, passing -1 for the other three arguments.
goTo(constants[10],constants[14],constants[14],constants[14]);
}
}
}
