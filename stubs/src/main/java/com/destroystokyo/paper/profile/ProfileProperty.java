// Paper API stand-in.
package com.destroystokyo.paper.profile;

public record ProfileProperty(String getName, String getValue) {
}
