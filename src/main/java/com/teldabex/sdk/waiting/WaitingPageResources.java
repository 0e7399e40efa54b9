/*
 * Maps waiting-page failure cases to string resource ids. getTitleResource picks the retry title
 * or the close title. WaitingPageContent bundles title, body and button ids as a value with
 * field-wise equality, hashing and a string form.
 */
package com.teldabex.sdk.waiting;

import com.teldabex.sdk.R;

public final class WaitingPageResources {
    public static final WaitingPageResources INSTANCE = new WaitingPageResources();

    public final int getTitleResource(boolean canRetry) {
        return canRetry ? R.string.teldabex_waiting_page_failure_try_again_title : R.string.teldabex_waiting_page_failure_close_title;
    }

    /**
     * Immutable triple of resource ids; the constructor takes them in the order title, body,
     * button.
     */
    public static final class WaitingPageContent {
        public final int body;
        public final int button;
        public final int title;

        public WaitingPageContent(int title, int body, int button) {
            this.title = title;
            this.body = body;
            this.button = button;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof WaitingPageContent)) {
                return false;
            }
            WaitingPageContent waitingPageContent = (WaitingPageContent) other;
            // All three ids must match for two contents to be equal.
            return this.title == waitingPageContent.title && this.body == waitingPageContent.body && this.button == waitingPageContent.button;
        }

        @Override
        public final int hashCode() {
            // Folds title, body and button in that order with factor 31; for example, ids 1, 2 and
            // 3 give (31+2)*31+3 = 1026.
            return (((this.title * 31) + this.body) * 31) + this.button;
        }

        @Override
        public final String toString() {
            // The string starts with "Data(" rather than the class name, followed by the three
            // ids.
            StringBuilder builder = new StringBuilder("Data(title=");
            builder.append(this.title);
            builder.append(", body=");
            builder.append(this.body);
            builder.append(", button=");
            builder.append(this.button);
            builder.append(')');
            return builder.toString();
        }
    }
}
