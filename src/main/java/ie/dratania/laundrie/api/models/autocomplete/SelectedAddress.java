package ie.dratania.laundrie.api.models.autocomplete;

/**
 * Reply of the findaddress lookup. Nothing reads its contents, so no fields are mapped.
 */
public class SelectedAddress {
}
