/*
 * Keeps the player farming one monster template in a chosen map and zone, one step per tick: it
 * revives when down, hands over to the shared hang task when the schedule's clock matches,
 * retreats to restock, picks up drops, and otherwise attacks or walks to the target. setTarget
 * must run first, because it fills the template, map and zone that tick reads. A separate static
 * loop reads a login server's reply line by line, queues its notice text, and fills MainMidlet's
 * server arrays and serverNames. The flags authenticated, reconnectPending and serverListLoaded
 * carry state from one pass of that loop to the next, and most indexes, ids and flags come from
 * the constants table built in the static block.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class AutoAttackTask
  extends AutoTask
{
  /**
   * Index into Mob.templates, set by setTarget; toString names the monster only when this is above
   * zero and below the array length.
   */
  public int mobTemplate;
  private static int[] constants;
  /**
   * The login loop keeps running only while this is true; a fully parsed server list sets it from
   * constants[4].
   */
  public static boolean serverListLoaded;
  /**
   * Becomes true once the handshake has been written, so later passes skip the connecting screen.
   */
  public static boolean reconnectPending;
  /**
   * Holds whether the last status line read was exactly "1"; while it is false, each pass sends
   * the handshake again before reading.
   */
  public static boolean authenticated;
  /**
   * Receives the trimmed names from the server's comma list on each successful pass; nothing in
   * this class clears it, so a repeated pass appends the same names again.
   */
  public static Vector serverNames;
  
  static
  {
    // initConstants has to run first, because every method here indexes constants and would
    // otherwise read a null array.
    initConstants();
    serverNames = new Vector();
  }
  
  private static boolean isEqual(int first, int second)
  {
    return first == second;
  }
  
  private static boolean isPositive(int value)
  {
    return value > 0;
  }
  
  @Override
  public String toString()
  {
    String suffix;
    // In pk mode the label ends in " pk", after the monster name when one is shown.
    if (isNonZero(StringUtil.pkMode ? 1 : 0))
    {
      suffix = " pk";
      "".length();
      if ((0x2 ^ 0x8 ^ (0x51 ^ 0x5F)) < -" ".length()) {
        return null;
      }
    }
    else
    {
      suffix = "";
    }
    String title;
    // Template 0 fails isPositive and any value at or past the array length fails the bound check,
    // so both get the bare label without a name, and Mob.templates is never indexed out of range.
    if ((isPositive(mobTemplate)) && (isLessThan(mobTemplate, Mob.templates.length)))
    {
      title = String.valueOf(new StringBuilder().append("Tàn" + " sát" + " ").append(Mob.templates[mobTemplate].name).append(suffix));
      
      "".length();
      if (((0x51 ^ 0xB) & (0x25 ^ 0x7F ^ 0xFFFFFFFF)) > 0) {
        return null;
      }
    }
    else
    {
      title = String.valueOf(new StringBuilder().append("Tàn" + " sát").append(suffix));
    }
    return title;
  }
  
  private static boolean isZero(int value)
  {
    return value == 0;
  }
  
  private static boolean isNotNull(Object value)
  {
    return value != null;
  }
  
  private static boolean isLessThan(int first, int second)
  {
    return first < second;
  }
  
  private static boolean isNonZero(int value)
  {
    return value != 0;
  }
  
  @Override
  protected void tick()
  {
    // Being down is checked before anything else, so a downed player does nothing else this tick;
    // without autoRevive the tick is simply idle.
    if (isNonZero(isPlayerDown(Player.self()) ? 1 : 0))
    {
      if (isNonZero(Player.autoRevive ? 1 : 0)) {
        revive(constants[0] != 0);
        "".length();
        if (null != null) {
          return;
        }
      }
    }
    else
    {
      if (isNonZero(Schedule.enabled ? 1 : 0))
      {
        // Compares two calendar fields with the scheduled time; with Schedule.hour 20 and
        // Schedule.minute 30, this branch fires on every tick while the fields read 20 and 30.
        if ((isEqual(AutoHangBot.calendarField(constants[1]), Schedule.hour)) && (isEqual(AutoHangBot.calendarField(constants[2]), Schedule.minute)))
        {
          // The request and quit flags are set only on the map given by constants[3], but the hang
          // task starts on any map.
          if (isEqual(AutoHangBot.getTargetMap(), constants[3]))
          {
            AutoHangBot.requestPending = constants[0] != 0;
            AutoHangBot.quitPending = constants[4] != 0;
          }
          StringUtil.hangTask.setup();
          StringUtil.startTask(StringUtil.hangTask);
          return;
        }
        // Fires one hour after the scheduled hour, on the same minute and only on the constants[3]
        // map; with Schedule.hour 20 that means the field reads 21, and the two flags take values
        // opposite to the first branch.
        if ((isEqual(AutoHangBot.calendarField(constants[1]), Schedule.hour + constants[0])) && (isEqual(AutoHangBot.calendarField(constants[2]), Schedule.minute)) && (isEqual(AutoHangBot.getTargetMap(), constants[3])))
        {
          AutoHangBot.requestPending = (constants[4] != 0);
          AutoHangBot.quitPending = (constants[0] != 0);
          StringUtil.hangTask.setup();
          StringUtil.startTask(StringUtil.hangTask);
          return;
        }
        if (isNonZero(Schedule.altEnabled ? 1 : 0))
        {
          // With both the alternate schedule and AutoHangBot.enabled on, the hang task is set up
          // and started again on every tick that reaches this point.
          if (isNonZero(AutoHangBot.enabled ? 1 : 0))
          {
            StringUtil.hangTask.setup();
            StringUtil.startTask(StringUtil.hangTask);
            return;
          }
          // At the alternate time, when the item constants[5] is held and the hang bot is off, the
          // item is used and the tick waits 200 ms, then carries on to the farming steps below
          // instead of returning.
          if ((isEqual(AutoHangBot.calendarField(constants[1]), Schedule.altHour)) && (isEqual(AutoHangBot.calendarField(constants[2]), Schedule.altMinute)) && (isNonZero(StringUtil.hasItem(constants[5]) ? 1 : 0)) && (isZero(AutoHangBot.enabled ? 1 : 0)))
          {
            ActionQueue.getInstance().useItem(StringUtil.findItem(constants[5]).itemId);
            SocketFactory.sleep(200L);
          }
        }
      }
      if ((isEqual(mapId, MapInfo.mapId)) && (isEqual(zoneId, MapInfo.currentZoneId)))
      {
        // Retreats only on the target spot, with autoReturn on, restocking needed, a potion count
        // at or under constants[6], and the map not a village; returning keeps this tick from
        // attacking as well.
        if ((isNonZero(Player.autoReturn ? 1 : 0)) && (isNonZero(StringUtil.needsRestock() ? 1 : 0)) && (isLessOrEqual(StringUtil.countPotions(), constants[6])) && (isZero(MapInfo.isVillage(MapInfo.mapId) ? 1 : 0)))
        {
          retreat();
          return;
        }
        // The pick setting is reset to -1 on every tick before any drop is looked for.
        setPickItem(constants[7]);
        if ((isNonZero(StringUtil.autoPick ? 1 : 0)) && (isNotNull(findDropItem())))
        {
          // findDropItem is called a second time here, and it is that second result that becomes
          // the pick target.
          Player.self().pickTarget = findDropItem();
          pickUpTarget(constants[7]);
          return;
        }
        // Attack is the fallback when nothing was picked up, using whichever of the three skill
        // slots chooseSkill returns.
        attack(mobTemplate, chooseSkill(Player.skillA, Player.skillB, Player.skillC));
        return;
      }
      // Off the target map or zone, the task walks there using the inherited posX and posY.
      goTo(mapId, zoneId, posX, posY);
    }
  }
  
  public void setTarget(int mobTemplate, int mapId, int zoneId)
  {
    // reset runs before the assignments, so whatever it clears, these fields end up holding the
    // given values.
    super.reset();
    this.mapId = mapId;
    this.zoneId = zoneId;
    this.mobTemplate = mobTemplate;
    mapName = MapInfo.getMapName(mapId);
  }
  
  private static boolean isLessOrEqual(int first, int second)
  {
    return first <= second;
  }
  
  // Polls the login server and loads the server list it sends back.
  public static void connectAndRunLoop()
  {
    while (isNonZero(serverListLoaded ? 1 : 0)) {
      attempt:
      {
        try
        {
          // The connecting screen shows only until a handshake has been written.
          if (isZero(reconnectPending ? 1 : 0)) {
            ClientUi.showConnecting();
          }
          // Each pass waits 3120 ms before connecting; an interrupt here lands in the outer
          // handler, which goes on to the next pass.
          Thread.sleep(3120L);
          String host = "203.0.113.10";
          int port = constants[8];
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
                    // constants[0] is 1, so the writer is auto-flushing and println sends the
                    // handshake at once.
                    PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"), constants[0] != 0);
                    InputStream inputStream = socket.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    if (isZero(authenticated ? 1 : 0))
                    {
                      writer.println(Protocol.handshake);
                      reconnectPending = constants[0] != 0;
                    }
                    // Any status line other than "1" after trimming counts as refused; the next
                    // line is then shown as the message. A closed stream makes readLine return
                    // null, and the resulting exception closes the socket and ends up in the
                    // connect-error handler.
                    authenticated = reader.readLine().trim().equals("1");
                    if (isZero(authenticated ? 1 : 0))
                    {
                      ClientUi.showMessage(reader.readLine());
                      "".length();
                      if (-" ".length() > 0) {
                        return;
                      }
                    }
                    else
                    {
                      String noticeTitle = reader.readLine();
                      String lineCountText = reader.readLine();
                      // A count line that is not a number throws outside the parse handler and
                      // takes the same path as a connection error; a count of zero or below reads
                      // no body lines.
                      int lineCount = Integer.parseInt(lineCountText);
                      StringBuffer noticeBody = new StringBuffer();
                      int line = constants[4];
                      // Each body line gets a trailing newline, so three lines produce
                      // "a\nb\nc\n".
                      while (isLessThan(line, lineCount))
                      {
                        noticeBody.append(reader.readLine()).append("\n");
                        "".length();
                        line++;
                        "".length();
                        if ("  ".length() != "  ".length()) {
                          return;
                        }
                      }
                      String noticeFooter = reader.readLine();
                      MessageQueue.messages.addElement(noticeTitle);
                      MessageQueue.messages.addElement(noticeBody.toString());
                      MessageQueue.messages.addElement(noticeFooter);
                      String serverData = reader.readLine();
                      // The server data line is read before the names line, so the reply must send
                      // them in that order.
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
                      // Any open dialog is cleared before the server arrays are rebuilt.
                      ClientUi.activeDialog = null;
                      try
                      {
                        String[] servers = NetHelper.split(serverData, ",");
                        // All five arrays are replaced with new ones sized to the comma count; if
                        // parsing fails partway, the arrays stay only partly filled.
                        MainMidlet.itemNames = new String[servers.length];
                        MainMidlet.itemHosts = new String[servers.length];
                        MainMidlet.itemPorts = new short[servers.length];
                        MainMidlet.itemTypes = new byte[servers.length];
                        MainMidlet.itemIds = new int[servers.length];
                        int serverIndex = constants[4];
                        while (isLessThan(serverIndex, servers.length))
                        {
                          // Each entry is colon-separated: the part at constants[4] is the name,
                          // and parts 1, 2 and 3 are the host, port and type.
                          String[] parts = NetHelper.split(servers[serverIndex].trim(), ":");
                          MainMidlet.itemNames[serverIndex] = parts[constants[4]];
                          MainMidlet.itemHosts[serverIndex] = parts[constants[0]];
                          // The port must fit in a short and the type in a byte; a port such as
                          // 40000 throws NumberFormatException, which the parse handler catches.
                          MainMidlet.itemPorts[serverIndex] = Short.parseShort(parts[constants[9]]);
                          MainMidlet.itemTypes[serverIndex] = Byte.parseByte(parts[constants[10]]);
                          // The index is read first and then post-incremented, so each id equals
                          // its position; this is the loop's only increment.
                          MainMidlet.itemIds[serverIndex] = serverIndex++;
                          "".length();
                          if (((0x6D ^ 0x3A) & (0x9 ^ 0x5E ^ 0xFFFFFFFF)) < 0) {
                            return;
                          }
                        }
                        // The list is saved and loaded before the server screen is shown, so the
                        // screen uses the arrays just filled.
                        MainMidlet.saveServerList();
                        Loader.load();
                        ClientUi.refresh();
                        ClientUi.serverScreen.activate();
                        serverListLoaded = constants[4] != 0;
                      }
                      catch (Exception parseError)
                      {
                        // A bad entry shows an error and jumps to the plain close below, and the
                        // loop tries again on its next pass.
                        ClientUi.showMessage("L" + "ỗ" + "i load danh sách server");
                        break session;
                      }
                      "".length();
                      if ((122 + 122 - 224 + 122 ^ 137 + 55 - 160 + 107) == 0) {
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
                  // On failure the socket is closed before the error is rethrown, and a failure
                  // while closing is attached to the first error as suppressed.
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
                        if (((99 + 64 - 133 + 124 ^ 154 + 159 - 240 + 87) & (0x87 ^ 0xA3 ^ (0x27 ^ 0x39) ^ -" ".length())) > (0xCC ^ 0xA7 ^ (0xE0 ^ 0x8F))) {
                          return;
                        }
                        throw failure;
                      }
                      "".length();
                      if (((106 + 35 - -7 + 58 ^ 35 + 52 - -5 + 83) & (0x41 ^ 0x31 ^ (0x76 ^ 0x67) ^ -" ".length())) <= -" ".length()) {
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
              // Reached after a normal read or a parse error; here primary is null, so the socket
              // is just closed.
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
                    if (("   ".length() & ("   ".length() ^ -" ".length())) != 0) {
                      return;
                    }
                    break connection;
                  }
                  "".length();
                  if ("   ".length() < 0) {
                    return;
                  }
                }
                else
                {
                  socket.close();
                  "".length();
                  if (((0x35 ^ 0x7E ^ (0x7C ^ 0x6E)) & (0xC0 ^ 0xB3 ^ (0xAA ^ 0x80) ^ -" ".length())) < -" ".length()) {
                    return;
                  }
                }
              }
            }
            catch (Exception connectError)
            {
              // Failures to connect or read are printed and shown, then the pass ends and the
              // while loop tries again.
              connectError.printStackTrace();
              ClientUi.showMessage("Không thể kết nối tới server");
              break attempt;
            }
          }
          "".length();
          if ((0xDC ^ 0xA8 ^ (0xB4 ^ 0xC4)) == 0) {
            return;
          }
        }
        catch (Exception loopError)
        {
          "".length();
          if (-" ".length() >= " ".length()) {
            return;
          }
          // Any other exception, such as an interrupted sleep, skips straight to the next pass.
          continue;
        }
      }
      "".length();
      if (-" ".length() > 0) {
        return;
      }
    }
  }
  
  // Table of the integer constants used throughout this class.
  private static void initConstants()
  {
    // The indexes used run from 0 to 10; constants[0] is 1, constants[7] is -1, constants[9] is 2
    // and constants[10] is 3.
    constants = new int[11];
    constants[0] = " ".length();
    constants[1] = (0x15 ^ 0x7D ^ (0x12 ^ 0x71));
    constants[2] = (134 + 40 - 39 + 37 ^ 32 + 131 - 142 + 139);
    constants[3] = ((0x2B ^ 0x77) + (0x32 ^ 0x19) - (36 + 119 - 124 + 101) + (40 + 31 - -78 + 5));
    constants[4] = ((63 + 10 - -47 + 61 ^ 145 + 84 - 113 + 59) & (145 + 135 - 245 + 150 ^ 147 + 83 - 125 + 58 ^ -" ".length()));
    constants[5] = (0xFFFFFFFF & 0x535C & (0xFFFFFFFF ^ 0x5244));
    constants[6] = (0xA9 ^ 0xAC);
    constants[7] = (-" ".length());
    constants[8] = (-(~0x122D & 0x322F) & (~0x4002 & 0x7F93));
    constants[9] = "  ".length();
    constants[10] = "   ".length();
  }
}
