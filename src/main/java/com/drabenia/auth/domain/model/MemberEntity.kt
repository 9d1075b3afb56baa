/*
 * Pairs a member's nid with a user name, both defaulting to empty.
 */
package com.drabenia.auth.domain.model

data class MemberEntity (
    var nid: String = "",
    var userName: String = ""
)
