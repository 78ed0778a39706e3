/*
 * Builds rows of a two-level (0 or 4096) pattern from per-instance scale and band settings, and
 * hosts client-wide static routines: the login handshake, a pass that fills world entries from
 * address lookups, and cache release helpers. runLoginStep and assignObjectIds are polled. Each
 * call does what the available data allows, keeps its progress in shared statics and returns early
 * to resume on a later call. Login uses BaseScene.spareCounter with socketRequest and
 * LocRegistry.connection; lookups use ScaledSprite.listLength with HostResolver.worldLookup. Every
 * method except the constructor rethrows a RuntimeException through PacketBuffer.wrapError with a
 * tag naming its arguments.
 */
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;

/**
 * Per-instance settings drive getMonoRow: scaleX and scaleY are cells per 4096 units on each
 * axis, edgeLimit is a band width in the same units. readConfig fills them; the statics are shared
 * call counters and caches.
 */
final class LoginController
  extends AudioEffect
{
  /**
   * Set to null by clearCaches and by refreshAll(false); nothing in this class fills it.
   */
  static Bitmap[] cachedSprites;
  /**
   * The account name. runLoginStep passes it to StoredMessage.encodeName twice: once for the
   * handshake byte and once for the long inside the encrypted block. clearCaches sets it to null.
   */
  static String sessionKey = "";
  // The password typed beside sessionKey (the account name); the login block sends it after the
  // name's base-37 form.
  static String password = "";
  // The socket request of the login connection: opened in state 1, taken over in state 2.
  static DataEntry socketRequest;
  // The applet's "affid" and "settings" parameters (client.java's mo.v and eb.u, 0 and "" for the
  // application start), sent in the login block.
  static int affiliate;
  static String settingsString = "";
  /**
   * Call counters: drainCount counts assignObjectIds, loginCallCount runLoginStep, refreshCount
   * refreshAll, configCount readConfig and renderCount getMonoRow. Each is raised before its
   * method's first early return.
   */
  static int drainCount;
  private int scaleY = 1;
  static int loginCallCount;
  /**
   * Band width in the 0..4095 in-cell units that getMonoRow derives; in-cell positions below it
   * fall inside a band.
   */
  private int edgeLimit = 204;
  static int refreshCount;
  static int configCount;
  /**
   * A scaleX of 0 makes 4096 / scaleX in getMonoRow a division by zero, which throws
   * ArithmeticException; scaleY has the same limit.
   */
  private int scaleX = 1;
  static int renderCount;
  
  /**
   * Returns row paramInt2 of a 4096-fixed-point mask, where each entry is 0 or 4096. The row is
   * recomputed only when monoCache reports changed; otherwise the stored row comes back
   * unchanged.
   */
  final int[] getMonoRow(int paramInt1, int paramInt2)
  {
    // When client.unusedFlag is 0, every skip flag below starts false, so each loop is a plain
    // while and each break tile ends the current entry once its value is written.
    int unusedFlag = client.unusedFlag;
    try
    {
      renderCount += 1;
      // Any first argument other than 1 releases marked cache entries through refreshAll(true)
      // before the row is fetched; the argument also shifts the key passed to monoCache.
      if (paramInt1 != 1) {
        refreshAll(true);
      }
      // monoCache supplies the row array for this key and row, and its changed flag says whether
      // the contents must be rebuilt.
      int[] arrayOfInt = monoCache.getRow(paramInt1 + 30962, paramInt2);
      if (monoCache.changed)
      {
        int i = 0;
        boolean skipCheck = unusedFlag != 0;
        // Columns run from 0 to AudioEffect.width - 1. xTable gives each column's position and
        // yTable the row's position; j * scaleX >> 12 counts whole cells at scaleX cells per 4096
        // units.
        while (skipCheck || i < AudioEffect.width)
        {
          skipCheck = false;
          int j = AudioEffect.xTable[i];
          int k = AudioEffect.yTable[paramInt2];
          // m and n are the cell column and row, and i1 and i2 are the position inside the cell
          // stretched back to below 4096. With scaleX 4, a j of 1500 gives m = 6000 >> 12 = 1 and
          // i1 = (1500 % 1024) * 4 = 1904.
          int m = j * this.scaleX >> 12;
          int n = k * this.scaleY >> 12;
          int i1 = j % (4096 / this.scaleX) * this.scaleX;
          int i2 = k % (4096 / this.scaleY) * this.scaleY;
          tile:
          {
            // Inside the top band of a cell (i2 below edgeLimit), an entry is 4096 only when (m -
            // n) wrapped into 0..3 equals 1 and i1 is outside the left band; every other top-band
            // entry is 0.
            if (i2 < this.edgeLimit)
            {
              // With both scales 2, j 3000 and k 100, m is 1, n is 0, i1 is 1904 and i2 is 200. So
              // m - n is 1, i1 passes, and the entry becomes 4096. A difference of -1 is wrapped
              // by the loop below to 3.
              m -= n;
              // wrap the difference into the range 0..3
              boolean skip = unusedFlag != 0;
              while (skip || m < 0)
              {
                skip = false;
                m += 4;
              }
              skip = unusedFlag != 0;
              while (skip || m > 3)
              {
                skip = false;
                m -= 4;
              }
              if (m != 1)
              {
                arrayOfInt[i] = 0;
                if (unusedFlag == 0) {
                  break tile;
                }
              }
              if (i1 < this.edgeLimit)
              {
                arrayOfInt[i] = 0;
                if (unusedFlag == 0) {
                  break tile;
                }
              }
            }
            // Outside the top band, a left-band entry (i1 below edgeLimit) is 4096 only where (m -
            // n) wrapped into 0..3 is 0. m here is still the plain column, because a top-band
            // entry that reaches this test has i1 outside the band and fails it.
            if (i1 < this.edgeLimit)
            {
              int i3 = m - n;
              boolean skip = unusedFlag != 0;
              while (skip || i3 < 0)
              {
                skip = false;
                i3 += 4;
              }
              skip = unusedFlag != 0;
              while (skip || i3 > 3)
              {
                skip = false;
                i3 -= 4;
              }
              if (i3 > 0)
              {
                arrayOfInt[i] = 0;
                if (unusedFlag == 0) {
                  break tile;
                }
              }
            }
            // Entries outside both bands are 4096. With the defaults (scales 1, edgeLimit 204),
            // every m and n is 0. Rows whose yTable position is below 204 come out all 0, and all
            // other rows are 4096 everywhere, left band included, since m - n is 0 there.
            arrayOfInt[i] = 4096;
          }
          i += 1;
        }
      }
      return arrayOfInt;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "dd.L(" + paramInt1 + ',' + paramInt2 + ')');
    }
  }
  
  /**
   * Applies one setting from a stream. Opcode 0 reads scaleX and opcode 1 reads scaleY as unsigned
   * bytes. When client.unusedFlag is 0, opcode 2 reads edgeLimit as an unsigned short. Other
   * opcodes read nothing. With paramInt2 at 1, paramInt2 ^ 0xFE is 255, the same argument the
   * scaleY read passes.
   */
  final void readConfig(int paramInt1, int paramInt2, ByteStream paramByteStream)
  {
    try
    {
      configCount += 1;
      if (paramInt2 != 1) {
        readConfig(8, 99, null);
      }
      if (paramInt1 != 0)
      {
        if (paramInt1 == 1)
        {
          this.scaleY = paramByteStream.readUnsignedByte(255);
          return;
        }
        if (paramInt1 != 2) {
          return;
        }
        if (client.unusedFlag == 0)
        {
          this.edgeLimit = paramByteStream.readUnsignedShort(-111);
          return;
        }
      }
      this.scaleX = paramByteStream.readUnsignedByte(paramInt2 ^ 0xFE);
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "dd.A(" + paramInt1 + ',' + paramInt2 + ',' + (paramByteStream != null ? "{...}" : "null") + ')');
    }
  }
  
  public LoginController()
  {
    super(0, true);
  }
  
  /**
   * Sets sessionKey and cachedSprites to null for any paramByte; the paramByte test only repeats
   * the first assignment.
   */
  public static void clearCaches(byte paramByte)
  {
    try
    {
      sessionKey = null;
      if (paramByte >= -97) {
        sessionKey = null;
      }
      cachedSprites = null;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "dd.G(" + paramByte + ')');
    }
  }
  
  /**
   * Walks WorldEntry.sorted from the saved index ScaledSprite.listLength and gives each entry
   * whose latency is still -1 the result of one address lookup; null entries and entries already
   * given a value are stepped over. Nothing happens unless WorldEntry.loaded is true and paramByte
   * is above 83. Once the index reaches the array length, the loop does not run.
   */
  static final void assignObjectIds(byte paramByte)
  {
    int unusedFlag = client.unusedFlag;
    try
    {
      drainCount += 1;
      if (!WorldEntry.loaded) {
        return;
      }
      if (paramByte <= 83) {
        return;
      }
      while (ScaledSprite.listLength < WorldEntry.sorted.length)
      {
        WorldEntry localLocCache = WorldEntry.sorted[ScaledSprite.listLength];
        if ((localLocCache == null) || (localLocCache.latency != -1))
        {
          ScaledSprite.listLength += 1;
          if (unusedFlag == 0) {
            continue;
          }
        }
        // Only one request is in flight. It is kept in HostResolver.worldLookup so later calls poll
        // it instead of issuing a new one.
        if (HostResolver.worldLookup == null) {
          // The index is not advanced while the result is -1, so the request kept here belongs to
          // the entry at ScaledSprite.listLength on every later call until it finishes.
          HostResolver.worldLookup = HostResolver.instance.lookup(28982, localLocCache.address);
        }
        int i = HostResolver.worldLookup.result;
        // the lookup has not finished yet
        if (i == -1) {
          return;
        }
        // The result is stored and worldLookup is cleared, so the next eligible entry starts a
        // fresh request within the same call.
        ScaledSprite.listLength += 1;
        localLocCache.latency = i;
        HostResolver.worldLookup = null;
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "dd.D(" + paramByte + ')');
    }
  }
  
  // Advances the login handshake by one step; BaseScene.spareCounter holds the current state.
  static final void runLoginStep(int paramInt)
  {
    int unusedFlag = client.unusedFlag;
    try
    {
      // paramInt is the state that opens the socket. With paramInt at 1, its other uses (paramInt
      // - 1 and paramInt ^ 0x1) are 0, the value the neighbouring writeInt calls pass, and
      // paramInt ^ 0xFE is 255.
      loginCallCount += 1;
      // States 0 and 5 are idle. The blocks below are tested in order, so one call can pass
      // through several states, such as 2, 3 and 4, when their data has already arrived; a block
      // that lacks data returns, and the same state is tried again next call. Outcomes go to
      // Interface.loginResponse: the server's code, -4 after a second I/O failure, or -5 after a
      // second timeout.
      if ((BaseScene.spareCounter == 0) || (BaseScene.spareCounter == 5)) {
        return;
      }
      try
      {
        // After 2000 calls without reaching an idle state the attempt is dropped. One retry is
        // allowed, alternating the host between WorldEntry.defaultWorld and SceneUtils.stateFlag. A
        // second timeout ends with -5.
        if (++LoadingScreen.pendingCount > 2000)
        {
          // The timeout needs no server reply: the count rises on every non-idle call, and in this
          // method it is reset only when a retry starts.
          if (LocRegistry.connection != null)
          {
            LocRegistry.connection.close(true);
            LocRegistry.connection = null;
          }
          if (client.spriteSeed >= 1)
          {
            Interface.loginResponse = -5;
            BaseScene.spareCounter = 0;
            return;
          }
          if (GameCamera.scrollCount == WorldEntry.defaultWorld)
          {
            GameCamera.scrollCount = SceneUtils.stateFlag;
            if (unusedFlag != 0) {
              GameCamera.scrollCount = WorldEntry.defaultWorld;
            }
          }
          else
          {
            GameCamera.scrollCount = WorldEntry.defaultWorld;
          }
          LoadingScreen.pendingCount = 0;
          client.spriteSeed += 1;
          BaseScene.spareCounter = 1;
          if (unusedFlag != 0)
          {
            Interface.loginResponse = -5;
            BaseScene.spareCounter = 0;
            return;
          }
        }
        if (BaseScene.spareCounter == paramInt)
        {
          // Asks Platform.signlink for a socket to GameCamera.scrollCount with
          // EntityDecoder.label; the request is then polled through its status in state 2.
          LoginController.socketRequest = Platform.signlink.openSocket((byte)-71, GameCamera.scrollCount, EntityDecoder.label);
          BaseScene.spareCounter = 2;
        }
        if (BaseScene.spareCounter == 2)
        {
          // Status 2 is a failed open. It is turned into an IOException so it takes the same retry
          // path as a failed read or write. Any status other than 1 is still pending.
          if (LoginController.socketRequest.status == 2) {
            throw new IOException();
          }
          if (LoginController.socketRequest.status != 1) {
            return;
          }
          LocRegistry.connection = new StateQueue((Socket)LoginController.socketRequest.result, Platform.signlink);
          LoginController.socketRequest = null;
          // The name's encoded long is kept in TileRegistry.nameHash, and bits 16 to 20 of it
          // become the second handshake byte. A value of 0x1234567 gives 0x123 & 0x1F = 3.
          int i = (int)(0x1FL & (TileRegistry.nameHash = StoredMessage.encodeName(sessionKey, (byte)51)) >> 16);
          ClientState.textBuffer.position = 0;
          ClientState.textBuffer.writeByte(LocLookup.handshake.id, true);
          ClientState.textBuffer.writeByte(i, true);
          LocRegistry.connection.write(0, (byte)-35, 2, ClientState.textBuffer.data);
          if (MusicPlayer.output != null) {
            MusicPlayer.output.scheduleRefresh(2000);
          }
          if (NodeCache.effectOutput != null) {
            NodeCache.effectOutput.scheduleRefresh(2000);
          }
          int j = LocRegistry.connection.readByte(true);
          if (MusicPlayer.output != null) {
            MusicPlayer.output.scheduleRefresh(2000);
          }
          if (NodeCache.effectOutput != null) {
            NodeCache.effectOutput.scheduleRefresh(2000);
          }
          // A nonzero reply byte refuses the handshake: it becomes the login response, and the
          // connection is closed with no retry.
          if (j != 0)
          {
            BaseScene.spareCounter = 0;
            Interface.loginResponse = j;
            LocRegistry.connection.close(true);
            LocRegistry.connection = null;
            return;
          }
          BaseScene.spareCounter = 3;
        }
        if (BaseScene.spareCounter == 3)
        {
          // The server sends an 8-byte value, read as a long into BuildDef.serverSeed.
          if (LocRegistry.connection.available(false) < 8) {
            return;
          }
          LocRegistry.connection.read((byte)-128, 0, 8, Connection.inBuffer.data);
          Connection.inBuffer.position = 0;
          BuildDef.serverSeed = Connection.inBuffer.readLong((byte)-85);
          // The four ints become the cipher keys. Indices 0 and 1 hold two client-chosen values in
          // 0..99999998, and indices 2 and 3 hold the server value's high and low halves. They are
          // written in index order, not in the order assigned.
          SecureRandom seedRandom = new SecureRandom();
          int[] arrayOfInt = new int[4];
          ClientState.textBuffer.position = 0;
          arrayOfInt[0] = seedRandom.nextInt(99999999);
          arrayOfInt[2] = ((int)(BuildDef.serverSeed >> 32));
          arrayOfInt[1] = seedRandom.nextInt(99999999);
          arrayOfInt[3] = ((int)BuildDef.serverSeed);
          // textBuffer receives a 10 marker byte, the four keys, the encoded name and the
          // password, and is then passed to rsaEncrypt with GlobalData.rsaKey and
          // Objects.rsaModulus. Its position afterwards sizes both the length short and the bytes
          // appended at the end of the login block.
          ClientState.textBuffer.writeByte(10, true);
          ClientState.textBuffer.writeInt(arrayOfInt[0], 0);
          ClientState.textBuffer.writeInt(arrayOfInt[1], 0);
          ClientState.textBuffer.writeInt(arrayOfInt[2], 0);
          ClientState.textBuffer.writeInt(arrayOfInt[3], paramInt - 1);
          ClientState.textBuffer.writeLong(StoredMessage.encodeName(sessionKey, (byte)51), (byte)-36);
          ClientState.textBuffer.writeString(-124, LoginController.password);
          ClientState.textBuffer.rsaEncrypt(GlobalData.rsaKey, 61, Objects.rsaModulus);
          LoginBuffers.loginBuffer.position = 0;
          // Login type: the reconnect opcode when SceneCache.ticks is 40, otherwise the new-login
          // opcode.
          if (SceneCache.ticks == 40)
          {
            LoginBuffers.loginBuffer.writeByte(LocLookup.reconnect.id, true);
            if (unusedFlag != 0) {
              LoginBuffers.loginBuffer.writeByte(LocLookup.newLogin.id, true);
            }
          }
          else
          {
            LoginBuffers.loginBuffer.writeByte(LocLookup.newLogin.id, true);
          }
          // The size short is the encrypted block's length plus LocLookup.encodedLength for
          // settingsString plus 161 (161 - -x is 161 + x). A 130-byte encrypted block and a
          // settings length of 5 give 296.
          LoginBuffers.loginBuffer.writeShort(ClientState.textBuffer.position + (161 - -LocLookup.encodedLength(paramInt ^ 0xFFFFEE1D, LoginController.settingsString)), -111);
          LoginBuffers.loginBuffer.writeInt(570, 0);
          LoginBuffers.loginBuffer.writeByte(ClientSettings.clientType, true);
          LoginBuffers.loginBuffer.writeByte(DisplayMode.getMode((byte)-69), true);
          LoginBuffers.loginBuffer.writeShort(Skeleton.canvasWidth, -111);
          LoginBuffers.loginBuffer.writeShort(Skeleton.canvasHeight, -48);
          LoginBuffers.loginBuffer.writeByte(SavedSettings.antialiasLevel, true);
          LinkedNodeCache.writeRandomSeed(LoginBuffers.loginBuffer, true);
          LoginBuffers.loginBuffer.writeString(-45, LoginController.settingsString);
          LoginBuffers.loginBuffer.writeInt(LoginController.affiliate, 0);
          LoginBuffers.loginBuffer.writeInt(ClientInfo.compute(-2073204108), paramInt ^ 0x1);
          // Set true while the block is built; PanelWindow.createDisplay clears it.
          ModelDefinition.reported = true;
          LoginBuffers.loginBuffer.writeShort(LoaderState.sessionFlags, -52);
          // One checksum int per archive follows. Changing their order or count shifts every later
          // field, including the encrypted block appended after them.
          LoginBuffers.loginBuffer.writeInt(CommandNode.frameArchive.getChecksum(-89), 0);
          LoginBuffers.loginBuffer.writeInt(MapDimensions.baseArchive.getChecksum(paramInt - 62), paramInt - 1);
          LoginBuffers.loginBuffer.writeInt(BlurEffect.configArchive.getChecksum(-84), paramInt ^ 0x1);
          LoginBuffers.loginBuffer.writeInt(Dialog.archive.getChecksum(-95), 0);
          LoginBuffers.loginBuffer.writeInt(ByteGrid.archive.getChecksum(-60), paramInt ^ 0x1);
          LoginBuffers.loginBuffer.writeInt(MapBuilder.mapArchive.getChecksum(-107), 0);
          LoginBuffers.loginBuffer.writeInt(Interface.archive.getChecksum(-66), paramInt ^ 0x1);
          LoginBuffers.loginBuffer.writeInt(SpriteSequence.modelArchive.getChecksum(paramInt ^ 0xFFFFFFC1), 0);
          LoginBuffers.loginBuffer.writeInt(ClientSettings.archive.getChecksum(-89), 0);
          LoginBuffers.loginBuffer.writeInt(ArchiveHolder.archive.getChecksum(-73), 0);
          LoginBuffers.loginBuffer.writeInt(Tile.huffmanArchive.getChecksum(-77), 0);
          LoginBuffers.loginBuffer.writeInt(ChildModel.archive.getChecksum(paramInt - 62), 0);
          LoginBuffers.loginBuffer.writeInt(ObjectCache.scriptArchive.getChecksum(-65), paramInt - 1);
          LoginBuffers.loginBuffer.writeInt(CollisionCheck.archive.getChecksum(-100), paramInt ^ 0x1);
          LoginBuffers.loginBuffer.writeInt(MapBuilder.sampleArchive.getChecksum(-67), paramInt - 1);
          LoginBuffers.loginBuffer.writeInt(SceneView.patchArchive.getChecksum(-98), 0);
          LoginBuffers.loginBuffer.writeInt(SceneContext.archive.getChecksum(paramInt - 64), 0);
          LoginBuffers.loginBuffer.writeInt(BlurEffect.secondaryArchive.getChecksum(paramInt - 108), paramInt - 1);
          LoginBuffers.loginBuffer.writeInt(ResourceLinks.archive.getChecksum(paramInt ^ 0xFFFFFFBD), 0);
          LoginBuffers.loginBuffer.writeInt(ResourceStore.archive.getChecksum(-124), 0);
          LoginBuffers.loginBuffer.writeInt(GameThread.sequenceArchive.getChecksum(-66), 0);
          LoginBuffers.loginBuffer.writeInt(GameShell.spotAnimArchive.getChecksum(paramInt ^ 0xFFFFFFC5), paramInt ^ 0x1);
          LoginBuffers.loginBuffer.writeInt(ItemLoader.archive.getChecksum(-117), 0);
          LoginBuffers.loginBuffer.writeInt(MapRegionLoader.worldMapArchive.getChecksum(-56), 0);
          LoginBuffers.loginBuffer.writeInt(SoundStore.archive.getChecksum(-57), 0);
          LoginBuffers.loginBuffer.writeInt(SceneSettings.archiveLoader.getChecksum(-109), 0);
          LoginBuffers.loginBuffer.writeInt(ChatStore.archive.getChecksum(paramInt ^ 0xFFFFFFC2), 0);
          LoginBuffers.loginBuffer.writeInt(EasedAngle.particleArchive.getChecksum(paramInt ^ 0xFFFFFF98), 0);
          LoginBuffers.loginBuffer.writeInt(Panel.defaultsArchive.getChecksum(-61), 0);
          LoginBuffers.loginBuffer.writeBytes((byte)74, 0, ClientState.textBuffer.data, ClientState.textBuffer.position);
          // The whole login block goes out in one write, then the ciphers are keyed. textBuffer,
          // for outgoing data, takes the seeds as generated, before the loop below raises them in
          // the same array for Connection.inBuffer.
          LocRegistry.connection.write(0, (byte)-35, LoginBuffers.loginBuffer.position, LoginBuffers.loginBuffer.data);
          ClientState.textBuffer.setKeys(arrayOfInt, -118);
          // the inbound cipher uses the same seeds, each raised by 50
          boolean skip = unusedFlag != 0;
          for (int k = 0; skip || k < 4; k++)
          {
            skip = false;
            arrayOfInt[k] += 50;
          }
          Connection.inBuffer.setKeys(arrayOfInt, 82);
          BaseScene.spareCounter = 4;
        }
        handled:
        {
          // The response byte picks the next state. 21 goes to 7 and 29 to 11, each to read one
          // more byte. 2 goes to 8 for the account block. 15 goes to 12, with length -2 marking
          // its size as unread. 1 ends in idle state 5. 23 retries once without changing the host.
          // Any other byte ends the attempt with that byte as the response.
          if (BaseScene.spareCounter == 4)
          {
            if (LocRegistry.connection.available(false) < 1) {
              return;
            }
            int m = LocRegistry.connection.readByte(true);
            if (m != 21)
            {
              if (m != 29)
              {
                if (m == 1)
                {
                  Interface.loginResponse = m;
                  BaseScene.spareCounter = 5;
                  return;
                }
                if (m != 2)
                {
                  if (m != 15)
                  {
                    if ((m == 23) && (client.spriteSeed < 1))
                    {
                      LoadingScreen.pendingCount = 0;
                      client.spriteSeed += 1;
                      BaseScene.spareCounter = 1;
                      LocRegistry.connection.close(true);
                      LocRegistry.connection = null;
                      return;
                    }
                    BaseScene.spareCounter = 0;
                    Interface.loginResponse = m;
                    LocRegistry.connection.close(true);
                    LocRegistry.connection = null;
                    return;
                  }
                  PacketState.length = -2;
                  BaseScene.spareCounter = 12;
                  if (unusedFlag == 0) {
                    break handled;
                  }
                }
                BaseScene.spareCounter = 8;
                if (unusedFlag != 0)
                {
                  Interface.loginResponse = m;
                  BaseScene.spareCounter = 5;
                  return;
                }
              }
              else
              {
                BaseScene.spareCounter = 11;
                if (unusedFlag != 0) {
                  BaseScene.spareCounter = 7;
                }
              }
            }
            else
            {
              BaseScene.spareCounter = 7;
            }
          }
        }
        // State 6 writes the resend opcode alone and goes back to state 4 to wait for a new
        // response byte.
        if (BaseScene.spareCounter == 6)
        {
          ClientState.textBuffer.position = 0;
          ClientState.textBuffer.writeByte(LocLookup.resend.id, -55);
          LocRegistry.connection.write(0, (byte)-35, ClientState.textBuffer.position, ClientState.textBuffer.data);
          BaseScene.spareCounter = 4;
          return;
        }
        if (BaseScene.spareCounter == 7)
        {
          if (LocRegistry.connection.available(false) < 1) {
            return;
          }
          // A byte value b gives SceneCache.frameCount = 180 + b * 60, so b = 2 gives 300.
          SceneCache.frameCount = (180 + LocRegistry.connection.readByte(true) * 60);
          BaseScene.spareCounter = 0;
          Interface.loginResponse = 21;
          LocRegistry.connection.close(true);
          LocRegistry.connection = null;
          return;
        }
        if (BaseScene.spareCounter == 11)
        {
          if (LocRegistry.connection.available(false) < 1) {
            return;
          }
          SceneUtils.defaultIndex = LocRegistry.connection.readByte(true);
          Interface.loginResponse = 29;
          BaseScene.spareCounter = 0;
          LocRegistry.connection.close(true);
          LocRegistry.connection = null;
          return;
        }
        if (BaseScene.spareCounter == 8)
        {
          // The 13 bytes hold the ten account bytes read here (six single-byte fields, a short
          // player index and two more flags) and the start of the next block, which state 10 reads
          // from position 10.
          if (LocRegistry.connection.available(false) < 13) {
            return;
          }
          LocRegistry.connection.read((byte)-128, 0, 13, Connection.inBuffer.data);
          Connection.inBuffer.position = 0;
          HeightLayer.rank = Connection.inBuffer.readUnsignedByte(255);
          GameUtils.tick = Connection.inBuffer.readUnsignedByte(255);
          CollisionCheck.zapFlag = (Connection.inBuffer.readUnsignedByte(255) == 1);
          CollisionCheck.flagged = (Connection.inBuffer.readUnsignedByte(255) == 1);
          AccountFlags.restricted = (Connection.inBuffer.readUnsignedByte(paramInt ^ 0xFE) == 1);
          LandscapeCache.initialized = (Connection.inBuffer.readUnsignedByte(paramInt ^ 0xFE) == 1);
          PlayerList.localIndex = Connection.inBuffer.readUnsignedShort(-33);
          CacheEntry.zapOverride = (Connection.inBuffer.readUnsignedByte(paramInt + 254) == 1);
          AccountFlags.member = (Connection.inBuffer.readUnsignedByte(255) == 1);
          // The member flag is passed to MonoRowCache, the item loader and HuffmanCodec before the
          // browser calls.
          MonoRowCache.applyFlag(AccountFlags.member, paramInt - 125);
          SceneController.itemLoader.setActive(paramInt - 2, AccountFlags.member);
          HuffmanCodec.setFlag(true, AccountFlags.member);
          zap:
          {
            // Without zapFlag, or with restricted set, BrowserBridge is asked for unzap unless
            // zapOverride is set; otherwise it is asked for zap. If zap fails while
            // client.advertShown is true, the applet context loads blank.ws into the tbi frame.
            // Failures of these calls are swallowed, so login continues.
            if (((!CollisionCheck.zapFlag) || (AccountFlags.restricted)) && (!CacheEntry.zapOverride)) {
              try
              {
                BrowserBridge.call(Platform.signlink.applet, 123, "unzap");
                break zap;
              }
              catch (Throwable localThrowable)
              {
                if (unusedFlag == 0) {
                  break zap;
                }
              }
            }
            try
            {
              BrowserBridge.call(Platform.signlink.applet, 80, "zap");
            }
            catch (Throwable localThrowable1)
            {
              if (client.advertShown) {
                try
                {
                  Platform.signlink.applet.getAppletContext().showDocument(new URL(Platform.signlink.applet.getCodeBase(), "blank.ws"), "tbi");
                }
                catch (Exception localException) {}
              }
            }
          }
          // loggedin is sent only when LoginOptions.state is 0, and a failure is ignored.
          if (LoginOptions.state == 0) {
            try
            {
              BrowserBridge.call(Platform.signlink.applet, 50, "loggedin");
            }
            catch (Throwable localThrowable2) {}
          }
          BaseScene.spareCounter = 10;
        }
        if (BaseScene.spareCounter == 10)
        {
          // After the account fields, the inBuffer position is 10. When hasFlag(false) is true,
          // one more byte is read into offset 3 + 10 = 13, just past the 13 bytes state 8 read,
          // before the smart value is decoded.
          if (Connection.inBuffer.hasFlag(false))
          {
            if (LocRegistry.connection.available(false) < 1) {
              return;
            }
            LocRegistry.connection.read((byte)-128, 3 + Connection.inBuffer.position, 1, Connection.inBuffer.data);
          }
          // The smart value indexes ActionCatalog.all's array for ClientHelper.activeRequest, and
          // the short after it is the payload length that state 9 waits for.
          ClientHelper.activeRequest = ActionCatalog.all((byte)123)[Connection.inBuffer.readSmart((byte)-114)];
          PacketState.length = Connection.inBuffer.readUnsignedShort(-57);
          BaseScene.spareCounter = 9;
        }
        if (BaseScene.spareCounter == 9)
        {
          if (LocRegistry.connection.available(false) < PacketState.length) {
            return;
          }
          LocRegistry.connection.read((byte)-128, 0, PacketState.length, Connection.inBuffer.data);
          Connection.inBuffer.position = 0;
          // State 0 and response 2 are set before decoding. The decode must consume exactly
          // PacketState.length bytes; any other end position throws, and the outer catch wraps the
          // exception.
          BaseScene.spareCounter = 0;
          Interface.loginResponse = 2;
          int n = PacketState.length;
          ParamTable.resetState((byte)98);
          Options.decode(123, Connection.inBuffer);
          PlayerSquare.index = -1;
          MapLoader.loadRegions(63, false);
          if (Connection.inBuffer.position != n) {
            throw new RuntimeException("lswp pos:" + Connection.inBuffer.position + " psize:" + n);
          }
          ClientHelper.activeRequest = null;
          return;
        }
        if (BaseScene.spareCounter == 12)
        {
          // Length -2, set in state 4, means the 2-byte size has not been read yet. Once read, it
          // replaces -2, so a call that then waits for the payload does not read the size again.
          if (PacketState.length == -2)
          {
            if (LocRegistry.connection.available(false) < 2) {
              return;
            }
            LocRegistry.connection.read((byte)-128, 0, 2, Connection.inBuffer.data);
            Connection.inBuffer.position = 0;
            PacketState.length = Connection.inBuffer.readUnsignedShort(-116);
          }
          if (LocRegistry.connection.available(false) < PacketState.length) {
            return;
          }
          LocRegistry.connection.read((byte)-128, 0, PacketState.length, Connection.inBuffer.data);
          Connection.inBuffer.position = 0;
          // Same exact-length check as state 9, with response 15 and TextureState.reset in place
          // of the region load.
          Interface.loginResponse = 15;
          int i1 = PacketState.length;
          BaseScene.spareCounter = 0;
          TextureState.reset((byte)121);
          Options.decode(103, Connection.inBuffer);
          if (Connection.inBuffer.position != i1) {
            throw new RuntimeException("lswpr pos:" + Connection.inBuffer.position + " psize:" + i1);
          }
          ClientHelper.activeRequest = null;
          return;
        }
      }
      catch (IOException localIOException)
      {
        // An I/O failure in any state closes the connection. The first one retries from state 1
        // against the other host, as a timeout does; a second one ends with -4.
        if (LocRegistry.connection != null)
        {
          LocRegistry.connection.close(true);
          LocRegistry.connection = null;
        }
        if (client.spriteSeed < 1)
        {
          LoadingScreen.pendingCount = 0;
          client.spriteSeed += 1;
          BaseScene.spareCounter = 1;
          if (GameCamera.scrollCount == WorldEntry.defaultWorld)
          {
            GameCamera.scrollCount = SceneUtils.stateFlag;
            return;
          }
          GameCamera.scrollCount = WorldEntry.defaultWorld;
          return;
        }
        Interface.loginResponse = -4;
        BaseScene.spareCounter = 0;
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "dd.C(" + paramInt + ')');
    }
  }
  
  /**
   * Releases marked entries of LayerRenderer.objectCache and SharedState.pendingBuffer, each
   * inside a lock on that cache; false also drops cachedSprites. Once SharedState.resetCache has
   * set pendingBuffer to null, the second lock throws NullPointerException.
   */
  static final void refreshAll(boolean paramBoolean)
  {
    try
    {
      synchronized (LayerRenderer.objectCache)
      {
        LayerRenderer.objectCache.releaseMarked((byte)69);
      }
      refreshCount += 1;
      synchronized (SharedState.pendingBuffer)
      {
        SharedState.pendingBuffer.releaseMarked((byte)-124);
      }
      if (paramBoolean) {
        return;
      }
      cachedSprites = null;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "dd.E(" + paramBoolean + ')');
    }
  }

    // call counters, zeroed by ParamTable.resetState
    static int offsetCounter;
    static int jumpCounter;
    static int lookupCounter;
    static int queueCounter;
}
