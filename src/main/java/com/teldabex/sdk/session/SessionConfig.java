package com.teldabex.sdk.session;

import com.teldabex.sdk.enums.Language;
import com.teldabex.sdk.usecase.document.DocumentType;
import com.teldabex.sdk.usecase.session.configuration.Steps;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Process-wide mutable state (one INSTANCE) shared by every caller until reassigned or the process ends.
 */
public final class SessionConfig {
    public String apiKey;
    public String userId;
    public String faceAuth;
    public Language language;
    public List<SessionScreen> screens;
    public com.teldabex.sdk.theme.SessionTheme theme;
    public List<Steps> steps;
    public DocumentType documentType;
    public boolean proofOfAddress;
    public boolean cameraReady;
    public SessionRequest configuration;
    public static final SessionConfig INSTANCE = new SessionConfig();

    public final ArrayList pendingEvents = new ArrayList();

    {
        // Defaults keep these fields non-null before configuration; faceAuth, documentType and
        // configuration stay null until set.
        apiKey = "";
        userId = "";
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
