package models

/**
 * The translators of one language: [name] is the language's display name, [code] its code.
 */
class TranslatorGroup(val name: String, val code: String, val translators: List<Translator>)
