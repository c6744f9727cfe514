package ie.dratania.laundrie.api.models.autocomplete;

/**
 * Result block of an AddressEcad reply. Nothing reads its contents, so no fields are mapped.
 */
public class Result {
}
