package cn.com.lw.B_spoof;

public final class R$color {
    public static final int black=0x7f050001;
    public static final int blue=0x7f050002;
    public static final int cacheColorHint=0x7f050003;
    public static final int listView=0x7f050004;
    public static final int navigationColor=0x7f050006;
    public static final int textColor=0x7f050007;
    public static final int txtblue=0x7f050005;
    public static final int white=0x7f050000;
}
