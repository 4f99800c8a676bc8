/*
 * Holds a friend list and a new-message flag, readable only through getters.
 */
package cn.aldenix.taxtongapp.model;

import java.util.ArrayList;
import java.util.List;

public class ContactMainListModel {
    /**
     * Never null unless assigned from outside these methods. It starts empty and there is no
     * setter.
     */
    private List<ContactInfoModel> friendList = new ArrayList<>();
    private boolean hasNewMessage;

    public List<ContactInfoModel> getFriendList() {
        return friendList;
    }

    public boolean isHasNewMessage() {
        return hasNewMessage;
    }
}
