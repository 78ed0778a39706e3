/**
 * Owns pendingBuffer, an ObjectCache built with 100, and static helpers over caches held
 * elsewhere. flushSyncedCaches releases marked entries of four caches, each inside a lock on that
 * cache. broadcastState flushes entries of two model caches. setCurrentIndex copies one value into
 * four index fields and counts the call.
 */
final class SharedState
{
  static int broadcastCount;
  static int setCount;
  
  public static void resetCache(byte paramByte)
  {
    try
    {
      pendingBuffer = null;
      // A paramByte above -40 also flushes the model caches through broadcastState(53, -124). Once
      // pendingBuffer is null, LoginController.refreshAll throws NullPointerException on its lock.
      if (paramByte <= -40) {
        return;
      }
      broadcastState(53, -124);
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "df.A(" + paramByte + ')');
    }
  }
  
  static final void flushSyncedCaches(int paramInt)
  {
    try
    {
      if (paramInt != -1) {
        flushSyncedCaches(17);
      }
      lockCount += 1;
      synchronized (StaticObject.spriteCache)
      {
        StaticObject.spriteCache.releaseMarked((byte)-89);
      }
      synchronized (GlobalData.lockedCache)
      {
        GlobalData.lockedCache.releaseMarked((byte)75);
      }
      synchronized (Dialog.lockedCache)
      {
        Dialog.lockedCache.releaseMarked((byte)-80);
      }
      synchronized (HuffmanCodec.currentView)
      {
        HuffmanCodec.currentView.releaseMarked((byte)-97);
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "df.C(" + paramInt + ')');
    }
  }
  
  static final void broadcastState(int paramInt1, int paramInt2)
  {
    try
    {
      ModelCache3.cache.flushEntries(3, paramInt1);
      broadcastCount += 1;
      PlayerEntity.modelCache.flushEntries(3, paramInt1);
      // A paramInt2 of 34 or less recurses once with 114, which returns after its flush. So
      // broadcastState(53, -124) flushes both caches with 53 and then with 45.
      if (paramInt2 > 34) {
        return;
      }
      broadcastState(45, 114);
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "df.D(" + paramInt1 + ',' + paramInt2 + ')');
    }
  }
  
  static final void setCurrentIndex(int paramInt)
  {
    try
    {
      PlayerList.visibleCount = paramInt;
      WorldListState.selectedIndex = paramInt;
      SoundRequest.selectedIndex = paramInt;
      ObjectCache.idleCount = paramInt;
      setCount += 1;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw PacketBuffer.wrapError(localRuntimeException, "df.B(" + paramInt + ')');
    }
  }
  
  static ObjectCache pendingBuffer = new ObjectCache(100);
  static int lockCount;
  static int lastIndex = -1;

    // call counters, zeroed by ParamTable.resetState
    static int buildCounter;
}
