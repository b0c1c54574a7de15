/*
 * Turns the parameter part of a JVM method descriptor into readable Java type names.
 */
package com.zendeno.api.platform.util;

/**
 * Reads JVM method descriptors.
 */
public class SignatureParser {

    /**
     * The parameter types of a descriptor as Java source names, separated by ", ":
     * "(I[Ljava/lang/String;)V" gives "int, java.lang.String[]".
     */
    public static String getVerbose(String signature) {
        StringBuilder result = new StringBuilder();
        // Without a '(' scanning starts at index 0, and without a ')' it runs to the end; the
        // return type after ')' is never read.
        int i = signature.indexOf('(') + 1;
        int end = signature.indexOf(')');
        if (end < 0)
            end = signature.length();
        while (i < end) {
            int dims = 0;
            // Leading '[' characters count array dimensions, e.g. [[J gives long[][].
            while (signature.charAt(i) == '[') {
                dims++;
                i++;
            }
            String type;
            char c = signature.charAt(i++);
            // Object types run from L to the next ';' with slashes made dots, so java/util/Map
            // becomes java.util.Map.
            if (c == 'L') {
                int semicolon = signature.indexOf(';', i);
                type = signature.substring(i, semicolon).replace('/', '.');
                i = semicolon + 1;
            }
            else
                type = primitive(c);
            if (result.length() > 0)
                result.append(", ");
            result.append(type);
            for (int d = 0; d < dims; d++)
                result.append("[]");
        }
        return result.toString();
    }

    private static String primitive(char c) {
        switch (c) {
        case 'Z': return "boolean";
        case 'B': return "byte";
        case 'C': return "char";
        case 'S': return "short";
        case 'I': return "int";
        case 'J': return "long";
        case 'F': return "float";
        case 'D': return "double";
        // Any other character, V included, maps to void.
        default: return "void";
        }
    }
}
