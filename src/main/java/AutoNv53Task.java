public class AutoNv53Task extends AutoTask {

private int[] targetK;

private int[] targetJ;
private int[] coordC;
private int[] coordD;
private static int index;
private static int lastCount;

	static {
		initConstants();
	index = AutoNv53Task.constants[1];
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
lastCount = StringUtil.countItems(constants[11]);
}

public AutoNv53Task() {

targetK = new int[constants[0]];
	targetK[constants[1]] = constants[2];
	targetK[constants[3]] = constants[4];

targetJ = new int[constants[0]];
	targetJ[constants[1]] = constants[5];
	targetJ[constants[3]] = constants[6];
	
coordC = new int[constants[0]];
	coordC[constants[1]] = constants[7];
	coordC[constants[3]] = constants[8];

coordD = new int[constants[0]];
	coordD[constants[1]] = constants[5];
	coordD[constants[3]] = constants[9];
}

// Selects every visible target of the wanted kind that lies on the current waypoint.
void findTarget(){

for(int i = constants[1] ; i < GameState.items.size(); i++) {
MapItem target = (MapItem)GameState.items.elementAt(i);
if (isNotNull(target) &&
isZero(target.hidden ? 1 : 0) &&
	 target.template.id == constants[11] &&
	 target.x == coordC[index]
&& target.y == coordD[index]) {

	Player.self().pickTarget = target;
	ActionQueue.getInstance().selectTarget(target.objectId);
}
}
}

private static boolean isNotNull(Object o) {
	return o != null;
}

private static boolean isLess(int a, int b) {
	return a < b;
}

private static boolean isZero(int a) {
	return a == 0;
}

private static boolean isNonZero(int a) {
	return a != 0;
}

private static boolean isEqual(int a, int b) {
	return a == b;
}

private static boolean isGreaterOrEqual(int a, int b) {
	return a >= b;
}

private static boolean isGreater(int a, int b) {
	return a > b;
}

// Walks the waypoints in turn until enough items have been collected.
@Override
protected void tick() {
if(isNonZero(isPlayerDown(Player.self()) ? 1:0)){
revive(constants[3] != 0);
return;
}

if(isEqual(mapId, Cache.mapId)) {
if(isLess(StringUtil.countItems(constants[11]), constants[12])) {

if(isEqual(Player.self().posX, targetK[index])  
&& isEqual(Player.self().posY, targetJ[index])) {
findTarget();

if(isGreater(StringUtil.countItems(constants[11]),lastCount)) {
lastCount = StringUtil.countItems(constants[11]);
index = index + constants[3];
if(isGreaterOrEqual(index,targetK.length)) {
index = constants[1];
zoneId = zoneId + constants[3];
if(isGreater(zoneId, constants[13])) {
zoneId = constants[1];
}
setStep(zoneId);
}
}
} else {
Player.moveTo(targetK[index], targetJ[index]);
}
} else {
StringUtil.showMessage("Xong!");
StringUtil.currentTask = null;
}
}else {
sendAction(constants[10],constants[14],constants[14],constants[14]);
}
}
}
