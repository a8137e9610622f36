/*
 * Works through the quest that Player.getQuest(1) returns: with no quest held, it opens an NPC
 * menu on a map that has the quest NPC, or else walks toward a fixed map. Once a quest is held, it
 * fights the quest's target template on the quest's map until killed reaches required, using
 * potions when HP or MP fall below the player's thresholds. setup or onInit loads the quest, and
 * tick reads it together with the inherited mapId, zoneId and position. It also has its own static
 * login-server loop that fills MainMidlet's server arrays and serverNames, with static flags
 * carrying state between passes.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public final class AutoTaThuTask
  extends AutoTask
{
  /**
   * The quest being worked on, loaded by onInit, setup or tick; while it is null, tick only tries
   * to obtain it.
   */
  private Quest quest;
  public static boolean shutdown;
  /**
   * Copied from quest.target and passed to attack.
   */
  public int mobTemplate;
  public static long lastTick;
  public static boolean authenticated;
  public static boolean serverListLoaded;
  public static boolean reconnectPending;
  public static Vector serverNames;
  private static int[] constants;
  
  static
  {
    initConstants();
    serverNames = new Vector();
  }
  
  private static boolean isZero(int value)
  {
    return value == 0;
  }
  
  private static boolean isNull(Object value)
  {
    return value == null;
  }
  
  private static boolean isEqual(int first, int second)
  {
    return first == second;
  }
  
  private static boolean isAtLeast(int first, int second)
  {
    return first >= second;
  }
  
  private static boolean isNonNegative(int value)
  {
    return value >= 0;
  }
  
  private static boolean isNonZero(int value)
  {
    return value != 0;
  }
  
  private static boolean isLessThan(int first, int second)
  {
    return first < second;
  }
  
  private static boolean isNotNull(Object value)
  {
    return value != null;
  }
  
  // Polls the login server and loads the server list it sends back.
  public static void connectAndRun()
  {
    // The loop runs only while this flag is true; a list parsed without error sets it from
    // constants[4].
    while (isNonZero(serverListLoaded ? 1 : 0)) {
      attempt:
      {
        try
        {
          // Once a handshake has been sent, later passes no longer show the connecting screen.
          if (isZero(reconnectPending ? 1 : 0)) {
            ClientUi.showConnecting();
          }
          // A fixed 3120 ms pause comes before every connection attempt.
          Thread.sleep(3120L);
          String host = "203.0.113.10";
          int port = constants[12];
          connection:
          {
            try
            {
              Socket socket = SocketFactory.open(host, port);
              Throwable primary = null;
              session:
              {
                try
                {
                  try
                  {
                    OutputStream outputStream = socket.getOutputStream();
                    // Since constants[0] is 1, autoflush is on, so the handshake line is sent
                    // without an explicit flush.
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), constants[0] != 0);
                    InputStream inputStream = socket.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    if (isZero(authenticated ? 1 : 0))
                    {
                      writer.println(Protocol.handshake);
                      reconnectPending = constants[0] != 0;
                    }
                    // The handshake is skipped while already authenticated, but a status line is
                    // still read on every pass; only an exact "1" after trimming counts as
                    // success.
                    authenticated = reader.readLine().trim().equals("1");
                    if (isZero(authenticated ? 1 : 0))
                    {
                      ClientUi.showMessage(reader.readLine());
                      "".length();
                      if (-(9 ^ 0x2F ^ (0xBA ^ 0x98)) >= 0) {
                        return;
                      }
                    }
                    else
                    {
                      String noticeTitle = reader.readLine();
                      // A line that is not a number throws NumberFormatException outside the parse
                      // handler, so the socket is closed and the connect-error path runs.
                      int lineCount = Integer.parseInt(reader.readLine());
                      StringBuffer noticeBody = new StringBuffer();
                      int line = constants[4];
                      while (isLessThan(line, lineCount))
                      {
                        noticeBody.append(reader.readLine()).append("\n");
                        "".length();
                        line++;
                        "".length();
                        if (((92 + 47 - 31 + 49 ^ 88 + 158 - 135 + 55) & (22 + 105 - 69 + 72 ^ 48 + 124 - 27 + 40 ^ -" ".length())) != 0) {
                          return;
                        }
                      }
                      String noticeFooter = reader.readLine();
                      MessageQueue.messages.addElement(noticeTitle);
                      MessageQueue.messages.addElement(noticeBody.toString());
                      MessageQueue.messages.addElement(noticeFooter);
                      String serverData = reader.readLine();
                      // The names line comes right after the server data line; each trimmed name
                      // is appended to serverNames, which is never cleared here.
                      String[] names = NetHelper.split(reader.readLine(), ",");
                      int nameIndex = constants[4];
                      while (isLessThan(nameIndex, names.length))
                      {
                        serverNames.addElement(names[nameIndex].trim());
                        nameIndex++;
                        "".length();
                        if (null != null) {
                          return;
                        }
                      }
                      ClientUi.activeDialog = null;
                      try
                      {
                        // Entries are split on commas and their fields on colons: host at part 1,
                        // port at part 2 (constants[3]), type at part 3 (constants[13]), and name
                        // at constants[4].
                        String[] servers = NetHelper.split(serverData, ",");
                        MainMidlet.itemNames = new String[servers.length];
                        MainMidlet.itemHosts = new String[servers.length];
                        MainMidlet.itemPorts = new short[servers.length];
                        MainMidlet.itemTypes = new byte[servers.length];
                        MainMidlet.itemIds = new int[servers.length];
                        int serverIndex = constants[4];
                        while (isLessThan(serverIndex, servers.length))
                        {
                          String[] parts = NetHelper.split(servers[serverIndex].trim(), ":");
                          MainMidlet.itemNames[serverIndex] = parts[constants[4]];
                          MainMidlet.itemHosts[serverIndex] = parts[constants[0]];
                          // A port above 32767 or a type above 127 fails to parse and is reported
                          // through the handler below.
                          MainMidlet.itemPorts[serverIndex] = Short.parseShort(parts[constants[3]]);
                          MainMidlet.itemTypes[serverIndex] = Byte.parseByte(parts[constants[13]]);
                          // The post-increment both stores the entry's position as its id and
                          // advances the loop.
                          MainMidlet.itemIds[serverIndex] = serverIndex++;
                          "".length();
                          if ("  ".length() < 0) {
                            return;
                          }
                        }
                        MainMidlet.saveServerList();
                        Loader.load();
                        ClientUi.refresh();
                        ClientUi.serverScreen.activate();
                        serverListLoaded = constants[4] != 0;
                      }
                      catch (Exception parseError)
                      {
                        ClientUi.showMessage("L" + "ỗ" + "i load danh sách server");
                        // After the message, control jumps to the plain close of the socket, and
                        // the loop tries again.
                        break session;
                      }
                      "".length();
                      if ((0x47 ^ 0x15 ^ (0x4D ^ 0x1B)) < "  ".length()) {
                        return;
                      }
                    }
                  }
                  catch (Throwable failure)
                  {
                    primary = failure;
                    throw failure;
                  }
                }
                catch (Throwable failure)
                {
                  // On any error the socket is closed before rethrowing, with a failure from close
                  // added as suppressed.
                  if (isNotNull(socket)) {
                    if (isNotNull(primary))
                    {
                      try
                      {
                        socket.close();
                      }
                      catch (Throwable closeFailure)
                      {
                        primary.addSuppressed(closeFailure);
                        "".length();
                        if (" ".length() <= ((0xFD ^ 0xC1) & ~(0xB6 ^ 0x8A))) {
                          return;
                        }
                        throw failure;
                      }
                      "".length();
                      if (-"   ".length() > 0) {
                        return;
                      }
                    }
                    else
                    {
                      socket.close();
                    }
                  }
                  throw failure;
                }
              }
              if (isNotNull(socket)) {
                if (isNotNull(primary))
                {
                  try
                  {
                    socket.close();
                  }
                  catch (Throwable closeFailure)
                  {
                    primary.addSuppressed(closeFailure);
                    "".length();
                    if ("   ".length() <= 0) {
                      return;
                    }
                    break connection;
                  }
                  "".length();
                  if (((0x6C ^ 0x78 ^ (0x79 ^ 0x69)) & (6 ^ 0x36 ^ (0x32 ^ 6) ^ -" ".length())) > (0x75 ^ 0x2C ^ (0xF0 ^ 0xAD))) {
                    return;
                  }
                }
                else
                {
                  socket.close();
                  "".length();
                  if (null != null) {
                    return;
                  }
                }
              }
            }
            catch (Exception connectError)
            {
              // Connection and read failures are printed and shown as a message, and the loop
              // moves on to its next pass.
              connectError.printStackTrace();
              ClientUi.showMessage("Không thể kết nối tới server");
              break attempt;
            }
          }
          "".length();
          if (-"  ".length() >= 0) {
            return;
          }
        }
        catch (Exception loopError)
        {
          "".length();
          if ("   ".length() == ((0x91 ^ 0xB2 ^ (0x77 ^ 0x6F)) & (0x6E ^ 0x7A ^ (4 ^ 0x2B) ^ -" ".length()))) {
            return;
          }
          continue;
        }
      }
      "".length();
      if (-" ".length() == "  ".length()) {
        return;
      }
    }
  }
  
  @Override
  public final String toString()
  {
    // The label is fixed and ignores the current target.
    return "Auto T" + "à" + " Th" + "ú";
  }
  
  @Override
  public void onInit()
  {
    // The quest is loaded before the parent's initialisation runs.
    quest = Player.getQuest(constants[0]);
    super.onInit();
  }
  
  @Override
  public final void tick()
  {
    // While no quest is held, each tick either asks the NPC for one or walks toward map
    // constants[0]; no fighting happens.
    if (isNull(quest)) {
      if (isNonZero(MapInfo.hasQuestNpc(MapInfo.mapId) ? 1 : 0))
      {
        // Picks a fixed NPC menu path, then waits 2 s for the quest to arrive before reading it
        // again.
        GameState.selectNpcMenu(constants[2], constants[3], constants[4]);
        SocketFactory.sleep(2000L);
        quest = Player.getQuest(constants[0]);
        // Quest data that hasn't come yet is asked for again on the next tick.
        if (isNull(quest)) {
          return;
        }
        mobTemplate = quest.target;
        mapId = quest.mapId;
        // The current zone is taken only on the quest map and only when it is a multiple of
        // constants[1]; otherwise zoneId keeps its earlier value. The tick returns either way and
        // fighting starts on the next one.
        if ((isEqual(MapInfo.mapId, quest.mapId)) && (isZero(MapInfo.currentZoneId % constants[1]))) {
          zoneId = MapInfo.currentZoneId;
          return;
        }
        return;
      }
      else
      {
        // Walks to map 1 with zone -2 and both coordinates -1.
        goTo(constants[0], constants[5], constants[6], constants[6]);
        return;
      }
    }
    // A negative mapId stops the automation instead of moving.
    if (isNonNegative(mapId))
    {
      if (isNonZero(isPlayerDown(Player.self()) ? 1 : 0))
      {
        if (isNonZero(Player.autoRevive ? 1 : 0)) {
          revive(constants[0] != 0);
        }
      }
      else if ((isEqual(MapInfo.mapId, mapId)) && (isEqual(MapInfo.currentZoneId, zoneId)))
      {
        // The quest counts as finished once killed reaches required, which shows a message and
        // stops the automation.
        if ((isNotNull(quest)) && (isAtLeast(quest.killed, quest.required)))
        {
          StringUtil.showMessage("Xong" + " Tà" + " Th" + "ú");
          StringUtil.stopAuto();
          return;
        }
        attack(mobTemplate, constants[7]);
        // The maximum is multiplied by the threshold before dividing by constants[8], so with
        // maxHp 5000 and hpThreshold 30 the product 150000 is divided as a whole rather than
        // truncating 30 over the divisor to 0 first.
        if (isLessThan(Player.self().hp, Player.self().maxHp * Player.hpThreshold / constants[8]))
        {
          Player.self().usePotion(constants[9]);
          "".length();
        }
        if (isLessThan(Player.self().mp, Player.self().maxMp * Player.mpThreshold / constants[8]))
        {
          // now is Unix time in seconds; a buff's remaining time is duration minus the time since
          // startTime, so duration 60, start 1000 and now 1030 leave 30.
          int now = (int)(System.currentTimeMillis() / 1000L);
          int index = constants[4];
          while (isLessThan(index, Player.self().buffs.size()))
          {
            Buff buff = (Buff)Player.self().buffs.elementAt(index);
            // A buff with template constants[10] and at least 2 seconds left counts as covering
            // MP, so the tick returns without using the MP potion.
            if ((isEqual(buff.template.id, constants[10])) && (isAtLeast(buff.duration - (now - buff.startTime), constants[3]))) {
              return;
            }
            index++;
            "".length();
            if (((0xE5 ^ 0xBE) & ~(0xCF ^ 0x94)) != 0) {
              return;
            }
          }
          // Reached only when no matching buff has time left; the result of usePotion is ignored.
          Player.self().usePotion(constants[11]);
          "".length();
          return;
        }
      }
      else
      {
        // Away from the target spot, the task walks to the stored map, zone and position.
        goTo(mapId, zoneId, posX, this.posY);
        "".length();
        if (null != null) {
          return;
        }
      }
    }
    else {
      StringUtil.stopAuto();
    }
  }
  
  public final void setup()
  {
    // reset runs first, so the fields set below are not cleared by it.
    super.reset();
    quest = Player.getQuest(constants[0]);
    if (isNotNull(quest))
    {
      mobTemplate = quest.target;
      mapId = quest.mapId;
      // The current zone is kept when it is on the quest map and a multiple of constants[1];
      // otherwise the zone falls back to constants[1] itself, which also satisfies that multiple
      // rule.
      if ((isEqual(MapInfo.mapId, quest.mapId)) && (isZero(MapInfo.currentZoneId % constants[1]))) {
        zoneId = MapInfo.currentZoneId;
        return;
      }
    }
    // This fallback also applies when no quest is held, and then mapId keeps whatever value reset
    // left.
    zoneId = constants[1];
  }
  
  // Table of the integer constants used throughout this class.
  private static void initConstants()
  {
    // Indexes 0 to 13 are used; constants[0] is 1, constants[3] is 2, constants[5] is -2,
    // constants[6] is -1 and constants[13] is 3.
    constants = new int[14];
    constants[0] = " ".length();
    constants[1] = (142 + 73 - 136 + 72 ^ 17 + 118 - 83 + 94);
    constants[2] = (0x55 ^ 0x3 ^ (0x25 ^ 0x6A));
    constants[3] = "  ".length();
    constants[4] = ((0x4E ^ 0x5A) & (0x2E ^ 0x3A ^ 0xFFFFFFFF));
    constants[5] = (-"  ".length());
    constants[6] = (-" ".length());
    constants[7] = (7 + 36 - 13 + 101 ^ 37 + 17 - 28 + 113);
    constants[8] = (0x70 ^ 0x14);
    constants[9] = (0xB1 ^ 0xA0);
    constants[10] = (0x3 ^ 0x16);
    constants[11] = (0x71 ^ 0x61);
    constants[12] = (-(0xBE ^ 0x97) & (~1 & 0x1FB9));
    constants[13] = "   ".length();
  }
}
