/*
 * Maps a ResultInfo XML document whose status fields are attributes and whose cookies are a
 * Cookies element list. transformer then flattens it into an AppToWebEntity with one CookieEntity
 * per Cookie.
 */
package com.drabenia.auth.data.source.remote.dto

import com.drabenia.auth.domain.model.AppToWebEntity
import com.drabenia.auth.domain.model.CookieEntity
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "ResultInfo")
class AuthXmlDto {
    /**
     * A missing attribute keeps the literal text "null", not an empty string, and that text is
     * passed to the entity as is.
     */
    @get:Attribute(name = "expire_time", required = false)
    @set:Attribute(name = "expire_time", required = false)
    var expire_time: String = "null"

    @get:Attribute(name = "result", required = false)
    @set:Attribute(name = "result", required = false)
    var result: String = "null"

    @get:Attribute(name = "result_desc", required = false)
    @set:Attribute(name = "result_desc", required = false)
    var result_desc: String = "null"

    @get:ElementList(name = "Cookies", required = false)
    @set:ElementList(name = "Cookies", required = false)
    var cookies: ArrayList<Cookie> = ArrayList()

    /**
     * Each child element is optional and defaults to an empty string; MaxAge stays text.
     */
    class Cookie {
        @get:Element(name = "Domain", required = false)
        @set:Element(name = "Domain", required = false)
        var domain: String = ""

        @get:Element(name = "Name", required = false)
        @set:Element(name = "Name", required = false)
        var name: String = ""

        @get:Element(name = "Value", required = false)
        @set:Element(name = "Value", required = false)
        var value: String = ""

        @get:Element(name = "MaxAge", required = false)
        @set:Element(name = "MaxAge", required = false)
        var maxAge: String = ""

        @get:Element(name = "Path", required = false)
        @set:Element(name = "Path", required = false)
        var path: String = ""
    }

    /**
     * Copies fields one to one in list order. For example, two Cookie entries give two
     * CookieEntity objects with the same domain, name, value, maxAge and path.
     */
    fun transformer(): AppToWebEntity {
        val cookieEntities: ArrayList<CookieEntity> = ArrayList()
        // The size check only skips an empty loop; with zero cookies the result is still a new
        // empty list.
        if (cookies.size > 0) {
            for (i in 0 until cookies.size) {
                cookieEntities.add(CookieEntity(cookies[i].domain, cookies[i].name, cookies[i].value, cookies[i].maxAge, cookies[i].path))
            }
        }
        // The entity receives the newly built list, not the DTO's cookies list.
        return AppToWebEntity(expire_time, result, result_desc, cookieEntities)
    }
}
