package com.syvivex.app.screens.document.model

import java.io.Serializable

/** A document the app shows: the markdown asset it reads and the title shown above it. */
enum class DocumentType(val fileName: String, val title: String) : Serializable {
    TERMS("terms.md", "Terms of Use"),
    PRIVACY("privacy.md", "Privacy Policy")
}
