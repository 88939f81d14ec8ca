package cn.valbetor.tiny.frame.debug;

/**
 * 心跳包: sent to the IDE through TinyDebug.sendObject, which writes its toString().
 */
class HeartbeatPacket {
    @Override
    public String toString() {
        return "{\"command\":\"heartbeat\"}";
    }
}
