/*
 * Lists the two link kinds, each carrying the string sent as the "type" query parameter, and maps
 * such a string back to its constant through Companion.fromId, which parseLinkParams uses.
 */
package kakao.link;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum KakaoLinkType {
    InviteGame("invite"), InstallGame("install");

    public static final UserAgentStringBuilder Companion;
    private static final EnumEntries ALL_TYPES;
    private final String queryValue;

    KakaoLinkType(String str) {
        this.queryValue = str;
    }

    public final String getQueryValue() {
        return this.queryValue;
    }

    static {
        Companion = new UserAgentStringBuilder(null);
        KakaoLinkType[] values = KakaoLinkType.values();
        ALL_TYPES = EnumEntriesKt.enumEntries(values);
    }

    public static final class UserAgentStringBuilder {

        public UserAgentStringBuilder(DefaultConstructorMarker marker) {
            this();
        }

        private UserAgentStringBuilder() {
        }

        /**
         * Scans the constants in declaration order with an exact, case-sensitive match: "invite"
         * gives InviteGame, while "Invite" or "" gives null.
         */
        public final KakaoLinkType fromId(final String id) {
            Intrinsics.checkNotNullParameter(id, "id");
            KakaoLinkType[] values = KakaoLinkType.values();
            for (int i = 0, length = values.length; i < length; i++) {
                final KakaoLinkType s = values[i];
                if (Intrinsics.areEqual(s.getQueryValue(), id)) {
                    return s;
                }
            }
            return null;
        }
    }
}
