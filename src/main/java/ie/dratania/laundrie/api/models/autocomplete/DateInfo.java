package ie.dratania.laundrie.api.models.autocomplete;

/**
 * Dates attached to an AddressEcad record. Nothing reads its contents, so no fields are mapped.
 */
public class DateInfo {
}
