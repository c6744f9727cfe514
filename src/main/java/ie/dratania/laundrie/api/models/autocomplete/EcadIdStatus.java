package ie.dratania.laundrie.api.models.autocomplete;

/**
 * Status of the ECAD id in an AddressEcad reply. Nothing reads its contents, so no fields are mapped.
 */
public class EcadIdStatus {
}
