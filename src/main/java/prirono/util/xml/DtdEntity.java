package prirono.util.xml;

/** External DTD entity; external entities are not supported, so it holds no data */
final public class DtdEntity
{
}
