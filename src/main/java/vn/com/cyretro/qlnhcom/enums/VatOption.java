package vn.com.cyretro.qlnhcom.enums;

/**
 * Three VAT modes with no stored codes; if the ordinal is ever persisted, changing the order would
 * break it.
 */
public enum VatOption {

    HAS_VAT_RATE,
    HAS_VAT_RATE_WHEN_REQUIRE,
    NO_APPLY_VAT
}
