/*
 * Token wrapping a UUID that identifies one override so it can be released.
 */
package com.calvotro.osweather.api.override;

import java.util.UUID;

public record OverrideHandle(UUID id) {}
