// Stand-in for Minecraft's GsonHelper: JSON member helpers.
package net.minecraft.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {}

    /** The member decoded as {@code type} through the context; a missing member is an error. */
    public static <T> T m_13836_(JsonObject json, String member, JsonDeserializationContext context, Class<? extends T> type) {
        JsonElement element = json.get(member);
        if (element == null) throw new JsonSyntaxException("Missing " + member + ", expected to find a " + type.getSimpleName());
        return context.deserialize(element, type);
    }
}
