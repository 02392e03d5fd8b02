/*
 * Declares callbacks for chat list loads and updates, for incoming messages read from a
 * DataSource, and for ad loads. ACCEPT_ALL is a ready-made implementation that reports every event
 * as handled.
 */
package app.chat;

import stream.DataSource;
import java.util.List;

public interface ChatListener {
    boolean onListLoaded(int messageCode, List chatRoomList);
    boolean onListUpdated(int messageCode, List chatRoomList, boolean isFailed);
    boolean handleMessage(int messageCode, DataSource receiver, int msgType, boolean refreshSettings);
    void onAdLoad(int appCode, ChatStatus status);

    ChatListener ACCEPT_ALL = new ChatListener() {
        @Override
        public boolean onListLoaded(int messageCode, List chatRoomList) {
            return true; // 항상 true 반환
        }

        @Override
        public boolean onListUpdated(int messageCode, List chatRoomList, boolean isFailed) {
            return true; // 항상 true 반환
        }

        @Override
        public boolean handleMessage(int messageCode, DataSource receiver, int msgType, boolean refreshSettings) {
            // Unlike the other callbacks, this one acts on its input: it calls skip on the
            // receiver with msgType before reporting the message as handled.
            receiver.skip(msgType);
            return true;
        }

        @Override
        public void onAdLoad(int appCode, ChatStatus status) {

        }
    };
}
