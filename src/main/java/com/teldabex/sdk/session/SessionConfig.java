package com.teldabex.sdk.session;

import com.teldabex.sdk.enums.Language;
import com.teldabex.sdk.usecase.document.DocumentType;
import com.teldabex.sdk.usecase.session.configuration.Steps;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Process-wide mutable static state shared by every caller until reassigned or the process ends.
 */
public final class SessionConfig {
    public static String apiKey;
    public static String userId;
    public static String sessionId;
    public static Language language;
    public static List<SessionScreen> screens;
    public static com.teldabex.sdk.theme.SessionTheme theme;
    public static List<Steps> steps;
    public static DocumentType documentType;
    public static boolean flagged;
    public static boolean cameraReady;
    public static SessionRequest pendingRequest;
    public static final SessionConfig INSTANCE = new SessionConfig();

    public static final ArrayList pendingEvents = new ArrayList();

    static {
        Steps.Kind unknown = Steps.Kind.Unknown;
        // Defaults keep these fields non-null before configuration; sessionId, documentType and
        // pendingRequest stay null until set.
        apiKey = "";
        userId = "";
        com.teldabex.sdk.theme.SessionTheme.Companion.getClass();
        theme = com.teldabex.sdk.theme.SessionTheme.DEFAULT;
        language = Language.English;
        // screens starts as an immutable empty list, while steps starts as a mutable ArrayList.
        screens = CollectionsKt.emptyList();
        steps = new ArrayList();
    }

    public final List<SessionScreen> getScreens() {
        return screens;
    }

    public final Language getLanguage() {
        return language;
    }
}
