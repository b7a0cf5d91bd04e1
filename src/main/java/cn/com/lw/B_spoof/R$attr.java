package cn.com.lw.B_spoof;

public final class R$attr {
}
