/* Stand-in of the DP server's codec that obscures stored passwords (Base64 of the UTF-8 bytes). */
package net.syralia.dp.attributes.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ObscureAttributeCodec
{
    public String encode(String value)
    {
        return value == null ? null : Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    public String decode(String value)
    {
        return value == null ? null : new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
    }
}
