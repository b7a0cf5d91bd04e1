package cn.com.lw.B_spoof;

public final class R$layout{
    public static final int first=0x7f030000;
    public static final int first_item=0x7f030001;
    public static final int main=0x7f030002;
    public static final int main_item=0x7f030003;
    public static final int second=0x7f030004;
    public static final int second_item=0x7f030005;
    public static final int umeng_analyse_download_notification=0x7f030006;
    public static final int umeng_analyse_feedback_atom=0x7f030007;
    public static final int umeng_analyse_feedback_conversation=0x7f030008;
    public static final int umeng_analyse_feedback_conversation_item=0x7f030009;
    public static final int umeng_analyse_feedback_conversations=0x7f03000a;
    public static final int umeng_analyse_feedback_conversations_item=0x7f03000b;
    public static final int umeng_analyse_feedback_list_item=0x7f03000c;
    public static final int umeng_analyse_new_reply_alert_dialog=0x7f03000d;
    public static final int umeng_analyse_send_feedback=0x7f03000e;
}
