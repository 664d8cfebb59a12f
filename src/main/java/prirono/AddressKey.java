/*
 * Immutable key of six optional string slots, a dotted domain, a port and a kind tag, built from
 * ROOT by withPart and withDomain, which each return a new key. Equality and hashCode are fixed at
 * construction and cover the slots, domain and port, but not kind. Slots are compared by
 * reference, so they must be interned strings; withPart interns them. writeTo prints the slots
 * chosen by a bit mask, then the domain, then the port in brackets.
 */
package prirono;

import prirono.util.AbstractAppender;
import prirono.util.CharBuilder;
import prirono.util.Lookup3Hasher;
import prirono.util.Writable;

public final class AddressKey implements Writable {
	public static final AddressKey ROOT = new AddressKey(new String[6], -1, 0, DottedName.EMPTY);
	public final int kind;
	public final DottedName domain;
	private final String[] parts;
	private final int hash;
	private final int altHash;
	public final int port;

	@Override
	public AbstractAppender writeTo(AbstractAppender target) {
		// parts[3] is compared by reference, which holds because withPart interns. Mask 0x0011
		// selects slots 0 and 4; mask 0x0010 selects only slot 4.
		if (parts[3] == ServiceNames.UNICASTSERVER_SERVICE)
			return writeTo(target, (short) (0x0011));
		return writeTo(target, (short) (0x0010));
	}

	public AbstractAppender writeTo(AbstractAppender target, short flags) {
		String[] comp = parts;

		// Bit k of flags selects slot k, and null slots are skipped even when selected. Example:
		// flags 0x0011, slot 4 "x", slot 0 null, domain a.b and port 8 print "x.a.b[8]".
		for (int k = 0; k < 6; k++) {
			if ((flags & 1 << k) != 0 && comp[k] != null) {
				target.appendText(comp[k]).appendChar('.');
			}
		}

		target.appendFormattable(domain);
		// Port 0 means no port suffix is printed.
		if (port != 0)
			target.appendChar('[').appendInt(port).appendChar(']');
		return target;
	}

	public AddressKey withDomain(String sub) {
		return new AddressKey(parts, kind, port, domain.append(sub));
	}

	public AddressKey withPart(int index, String name) {
		String[] newparts = new String[6];
		// The array is copied so that this key and any other key sharing its array stay unchanged.
		System.arraycopy(parts, 0, newparts, 0, 6);
		newparts[index] = (name == null) ? null : name.intern();
		return new AddressKey(newparts, kind, port, domain);
	}

	@Override
	public boolean equals(Object other) {
		// kind is left out of equals to match hash, which is computed with kind 0.
		return matches(other, true, false);
	}

	@Override
	public int hashCode() {
		return hash;
	}

	private boolean matches(Object other, boolean requireSameDomain, boolean requireSameKind) {
		if (other instanceof AddressKey) {
			AddressKey that = (AddressKey) other;

			String[] comp = parts;
			String[] comp2 = that.parts;
			// The slots are compared by reference, so equal but non-interned strings count as
			// different.
			for (int k = 0; k < 6; k++)
				if (comp2[k] != comp[k]) {
					return false;
				}
			if (requireSameDomain && !domain.equals(that.domain))
				return false;
			if (requireSameKind && this.kind != that.kind)
				return false;
			if (this.port != that.port)
				return false;
			return true;
		}
		return false;
	}

	private AddressKey(String components[], int kind, int portNumber, DottedName domain) {
		// An array of six or more slots is kept as is, without a copy, so callers must not change
		// it later. A shorter array is copied into a fresh six-slot array.
		if (components.length >= 6) {
			parts = components;
		} else {
			parts = new String[6];
			for (int k = 0; k < components.length; k++) {
				parts[k] = components[k];
			}
		}
		this.kind = kind;
		this.domain = domain;
		this.port = portNumber;
		// The main hash mixes the domain but not the kind. altHash mixes the kind but not the
		// domain.
		this.hash = computeHash(domain, 0, components, portNumber);
		this.altHash = computeHash(null, kind, components, portNumber);
	}

	public static int computeHash(DottedName domain, int kind, String[] components, int portNumber) {
		Lookup3Hasher lu = new Lookup3Hasher();
		if (domain != null)
			lu.mixInt(domain.hashCode());
		// A kind of 0 is not mixed, so passing 0 is the same as leaving the kind out.
		if (kind != 0)
			lu.mixInt(kind);

		lu.mixInt((portNumber));
		// Null slots add nothing to the hash, while non-null slots are mixed in index order.
		for (int k = 0; k < components.length; k++)
			if (components[k] != null)
				lu.mixInt(components[k].hashCode());
		return lu.hashInt();
	}

	public String toString() {
		CharBuilder cb = new CharBuilder(60);
		writeTo(cb);
		return cb.toString();
	}
}
