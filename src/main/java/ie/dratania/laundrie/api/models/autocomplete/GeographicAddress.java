package ie.dratania.laundrie.api.models.autocomplete;

/**
 * Geographic form of an AddressEcad address. Nothing reads its contents, so no fields are mapped.
 */
public class GeographicAddress {
}
