/*
 * Describes the member info XML read by Simple XML: a response root holding a result code, a
 * message, a class and a nested minfo block. transformer turns it into a MemberEntity.
 */
package com.drabenia.auth.data.source.remote.dto

import com.drabenia.auth.domain.model.MemberEntity
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "response")
class AuthMemberDto {
    /**
     * Every element is optional, so a missing element keeps its empty string default. Each
     * annotation sits on both getter and setter so the property is bound in both directions.
     */
    @get:Element(name = "rcode", required = false)
    @set:Element(name = "rcode", required = false)
    var rcode: String = ""

    @get:Element(name = "rmsg", required = false)
    @set:Element(name = "rmsg", required = false)
    var rmsg: String = ""

    @get:Element(name = "class", required = false)
    @set:Element(name = "class", required = false)
    var classN: String = ""

    @get:Element(name = "minfo", required = false)
    @set:Element(name = "minfo", required = false)
    var minfo: Info = Info()

    class Info {
        @get:Element(name = "nid", required = false)
        @set:Element(name = "nid", required = false)
        var nid: String = ""

        @get:Element(name = "name", required = false)
        @set:Element(name = "name", required = false)
        var name: String = ""

        @get:Element(name = "cmn", required = false)
        @set:Element(name = "cmn", required = false)
        var cmn: String = ""
    }
    /**
     * Only nid and name reach the entity; rcode, rmsg, class and cmn are dropped.
     */
    fun transformer(): MemberEntity {
        return MemberEntity(minfo.nid, minfo.name)
    }
}
