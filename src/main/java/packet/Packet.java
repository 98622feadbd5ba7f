/*
 * Generic message holder whose payload, count and binaryIndex fields PacketCodec fills in and
 * rewrites.
 */
package packet;

public class Packet<T> {
    /**
     * type and binaryIndex start at -1 unless a constructor sets type.
     */
    public int type = -1;
    public int binaryIndex = -1;
    public String label;
    public int count;
    public T data;
    public Packet() {
    }
    public Packet(int type) {
        this.type = type;
    }
    public Packet(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
