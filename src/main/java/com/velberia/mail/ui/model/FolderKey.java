/*
 * Identifies a folder by an integer type and a long id, carrying an optional label and flag that
 * take no part in equality.
 */
package com.velberia.mail.ui.model;

public class FolderKey {
    public int type;

    public long id;

    public String label = "";

    public boolean flag = false;

    public FolderKey(int type, long id) {
        this.type = type;
        this.id = id;
    }

    public FolderKey(int type, long id, String label, boolean flag) {
        this.type = type;
        this.id = id;
        this.label = label;
        this.flag = flag;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof FolderKey) {
            FolderKey fk = (FolderKey) obj;
            if (fk.type == type && fk.id == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal keys always hash alike: the id's high and
        // low 32 bits are XOR-folded and 31 times type is added, e.g. type 1, id 5 gives 31 + 5 =
        // 36.
        return 31 * type + (int) (id ^ (id >>> 32));
    }

}
