/**
 * Key codes, texts and layout offsets the screens share.
 */
public final class Constants {
    /** The soft keys: the left one under the gallery's back button, the right one under next. */
    public static final int KEY_LEFT = -6;
    public static final int KEY_RIGHT = -7;
    /** The left soft key selects and plays, the right one goes back. */
    public static final int keySelect = -6;
    public static final int keyBack = -7;

    public static final String helpText =
        "四人對戰，手持梅花3者先出牌，第一手須含梅花3。出牌可為單張、對子、三條或五張牌型，"
        + "須與桌上張數相同且較大；鐵支與同花順可壓過較小的任何牌。其他三家皆不出時，"
        + "由最後出牌者重新出牌。最先出完手牌者獲勝，其餘玩家依剩餘張數付罰金。"
        + "左右鍵移動，上鍵選牌，下鍵切換指令，確認鍵執行指令，左軟鍵出牌，右軟鍵離開。";

    /** Entries 0, 1, 2 and 4 are followed by the MIDlet's name, vendor, version and Corp-URL. */
    public static final String[] aboutLines = {
        "名稱：", "廠商：", "版本：", "", "網址：", "", "按任意鍵返回"
    };

    /** Where a dialog's text starts, from its top left corner. */
    public static final int[] dialogPos = {8, 8};
    /** The first menu row, from the menu background's top left corner. */
    public static final int[] menuOffset = {88, 120};
    /** The menu entry's explanation, from the menu background's top. */
    public static final int[] explainOffset = {0, 250};
}
