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
index = StringUtil.countItems(constants[2]);
flag = constants[3] != 0;
}

private static boolean flag;
private static int index;

private static boolean isNonZero(int a) {
	return a != 0;
}

private static boolean isLess(int a, int b) {
	return a < b;
}

private static boolean isEqual(int a, int b) {
	return a == b;
}

private static boolean isGreater(int a, int b) {
	return a > b;
}

// Uses the item once per gained unit until the count limit is reached.
@Override
protected void tick() {
if(isNonZero(isPlayerDown(Player.self()) ? 1:0)){
revive(constants[3] != 0);
return;
}

if(isEqual(mapId, Cache.mapId)) {
if(isLess(StringUtil.countItems(constants[2]), constants[4])) {

if(isEqual(Player.self().posX, constants[5])
	&& isEqual(Player.self().posY, constants[6])) {

if(isNonZero(flag ? 1:0)){
ActionQueue.getInstance().useItem(StringUtil.findItem(constants[7]).itemId);
SocketFactory.sleep(1000L);
flag = constants[1] != 0;
}

if(isGreater(StringUtil.countItems(constants[2]), index)) {
index = StringUtil.countItems(constants[2]);
flag = constants[3] != 0;
}

} else {
Player.moveTo(constants[5], constants[6]);
}
} else {
StringUtil.showMessage("Xong!");
StringUtil.currentTask = null;
}
}else {
sendAction(constants[0],constants[8],constants[8],constants[8]);
}
}
static {
initConstants();
}
}
