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
state = constants[0];
step = constants[1];
index = ClientEndpoint.countItem(constants[2]);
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
if(isNonZero(isBusy () ? 1:0)){
setRunning(constants[3] != 0);
return;
}

if(isEqual(state, Cache.currentState)) {
if(isLess(ClientEndpoint.countItem(constants[2]), constants[4])) {

if(isEqual(ClientEndpoint.getPlayer().x, constants[5])
	&& isEqual(ClientEndpoint.getPlayer().y, constants[6])) {

if(isNonZero(flag ? 1:0)){
ActionQueue.getInstance().useItem(ClientEndpoint.findItem(constants[7]).index);
SocketFactory.sleep(1000L);
flag = constants[1] != 0;
}

if(isGreater(ClientEndpoint.countItem(constants[2]), index)) {
index = ClientEndpoint.countItem(constants[2]);
flag = constants[3] != 0;
}

} else {
ClientEndpoint.walkTo(constants[5], constants[6]);
}
} else {
StringUtil.showInfo("Xong!");
StringUtil.currentTask = null;
}
}else {
moveTo(constants[0],constants[8],constants[8],constants[8]);
}
}
static {
initConstants();
}
}
