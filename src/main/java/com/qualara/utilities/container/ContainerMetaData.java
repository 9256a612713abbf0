/*
 * Holds string attributes in a HashMap and converts them to and from a length-prefixed binary
 * record. toBinary writes an entry count, then each pair's key and value byte lengths followed by
 * their UTF-8 bytes. fromBinary reads the same layout and adds the pairs to whatever is already
 * held. toExtra wraps the record in a little-endian block header, and fromExtra walks a raw extra
 * field to find that block and feed it to fromBinary. Equality and hashing follow the attribute
 * map alone.
 */
package com.qualara.utilities.container;

import com.qualara.utilities.container.exceptions.ContainerException;
import com.qualara.utilities.container.exceptions.ContainerException.Reason;
import com.qualara.utilities.functional.Tuple2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Unordered string attributes for a container or entry. The binary form below is what goes into a
 * zip entry's extra field, as the data of one block with the header id EXTRA_ID.
 */
public class ContainerMetaData implements Iterable<Tuple2<String,String>> {
	
	/**
	 * Header id of the extra-field block that holds the attributes.
	 */
	static final short EXTRA_ID = 0x5143;

	private Map<String, String> entries;
	
	public ContainerMetaData() {
		this.entries = new HashMap<String, String>();
	}
	
	/**
	 * A null source gives an empty set instead of failing.
	 */
	public ContainerMetaData(ContainerMetaData other) {
		this.entries = new HashMap<String, String>();
		if (other != null) {
			this.entries.putAll(other.entries);
		}
	}

	public ContainerMetaData(Tuple2<String, String> tuple) {
		this.entries = new HashMap<String, String>();
		this.entries.put(tuple._1(), tuple._2());
	}
	
	public ContainerMetaData(Map<String, String> attrs) {
		this.entries = new HashMap<String, String>();
		entries.putAll(attrs);
	}

	/**
	 * Later arguments win on a shared key: merging {name=a} and then {name=b} gives name=b.
	 */
	public ContainerMetaData(ContainerMetaData... metaData) {
		this.entries = new HashMap<String, String>();
		for (ContainerMetaData md : metaData) {
			entries.putAll(md.entries);
		}
	}
	
	public String getAttribute(String name) {
		return entries.get(name);
	}

	@Override
	public Iterator<Tuple2<String, String>> iterator() {
		return new Iterator<Tuple2<String, String>>() {
			
			Iterator<Map.Entry<String, String>> it = ContainerMetaData.this.entries.entrySet().iterator();
			
			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public Tuple2<String, String> next() {
				Map.Entry<String, String> next = it.next();
				return new Tuple2<String, String>(next.getKey(), next.getValue());
			}

			@Override
			public void remove() {
				// Iteration cannot change the attributes; each returned Tuple2 is a new pair built
				// from the map entry.
				throw new UnsupportedOperationException();
			}
		};
	}

	public void toBinary(DataOutputStream dos) {
		try {
			// Example: {a=bc} becomes a count of 1, a key length of 1 and a value length of 2 (4
			// bytes each, big-endian from DataOutputStream), then "a" and "bc", which is 15 bytes
			// in all.
			dos.writeInt(entries.size());
			for (Map.Entry<String, String> entry : entries.entrySet()) {
				byte[] key = entry.getKey().getBytes("UTF-8");
				byte[] value = entry.getValue().getBytes("UTF-8");
				dos.writeInt(key.length);
				dos.writeInt(value.length);
				dos.write(key);
				dos.write(value);
			}
		} catch (Exception e) {
			throw new ContainerException(Reason.CANNOT_WRITE_META, e);
		}
	}

	public void fromBinary(DataInputStream din) {
		try {
			// Keys already present are overwritten and other keys are kept, so calling this on a
			// non-empty set merges the record into it.
			int size = din.readInt();
			for (int i = 0; i < size; ++i) {
				final int keySize = din.readInt();
				final int valueSize = din.readInt();
				final byte[] keyBuf = readBytes(din, keySize);
				final byte[] valueBuf = readBytes(din, valueSize);
				entries.put(new String(keyBuf, "UTF-8"), new String(valueBuf, "UTF-8"));
			}
		} catch (Exception e) {
			throw new ContainerException(Reason.CANNOT_READ_META, e);
		}
	}

	/**
	 * The binary form as one extra-field block: 2-byte id, 2-byte length, then the data, both
	 * numbers little-endian.
	 */
	byte[] toExtra() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		toBinary(new DataOutputStream(bout));
		byte[] data = bout.toByteArray();
		// The 4 extra bytes hold the id and the data length; the 15-byte record from the example
		// above becomes a 19-byte block.
		ByteBuffer block = ByteBuffer.allocate(4 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		block.putShort(EXTRA_ID).putShort((short) data.length).put(data);
		return block.array();
	}

	/**
	 * Adds the attributes of the EXTRA_ID block among the blocks of a zip extra field; other blocks
	 * are passed over.
	 */
	void fromExtra(byte[] extra) {
		ByteBuffer blocks = ByteBuffer.wrap(extra).order(ByteOrder.LITTLE_ENDIAN);
		while (blocks.remaining() >= 4) {
			short id = blocks.getShort();
			// Masking reads the length as unsigned, so lengths from 32768 to 65535 do not turn
			// negative.
			int length = blocks.getShort() & 0xFFFF;
			if (id == EXTRA_ID) {
				// The record is read from a view of the original array that starts right after
				// this block's header and is bounded by the block length.
				fromBinary(new DataInputStream(new ByteArrayInputStream(extra, blocks.position(), length)));
				return;
			}
			// Skips a foreign block's data to reach the next header; once fewer than 4 bytes
			// remain, the walk ends with nothing added.
			blocks.position(blocks.position() + length);
		}
	}

	private static byte[] readBytes(DataInputStream din, int length) throws IOException {
		if (length < 0)
			throw new IOException("Invalid length: " + length);
		// Bytes are pulled in chunks of at most 8192, so a large length from damaged data grows
		// the buffer only as real bytes arrive, and input that runs out raises EOFException rather
		// than returning a short array.
		final byte[] chunk = new byte[Math.min(length, 8192)];
		final ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = din.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((entries == null) ? 0 : entries.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContainerMetaData other = (ContainerMetaData) obj;
		if (entries == null) {
			if (other.entries != null)
				return false;
		} else if (!entries.equals(other.entries))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MetaData [entries=" + entries + "]";
	}

}
