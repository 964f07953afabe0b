/*
 * Holds one drawer row: a title plus either a position index or a header flag; items built with
 * the header constructor keep index -1.
 */
package rezept.des.tages;

class DrawerItem {
    public DrawerItem(MainActivity activity, String title, int index) {
        this.activity = activity;
        this.index = -1;
        this.title = title;
        this.index = index;
    }

    public DrawerItem(MainActivity activity, String title, boolean isHeader) {
        this.activity = activity;
        this.index = -1;
        this.title = title;
        this.header = isHeader;
    }

    public int index;
    public String title;
    public boolean header;

    public boolean isHeader() {
        return header;
    }

    final MainActivity activity;
}
