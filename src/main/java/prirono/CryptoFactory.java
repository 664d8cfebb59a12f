/*
 * Gives access to cryptographic providers. A single DsaKeyParamDecoder instance serves
 * getInstance, and the two random-source helpers ask it for providers by type code, turning
 * checked failures into RuntimeException. createSeededRandom derives separate Random objects from
 * one shared generator. That generator is seeded once, under randomLock, from several seed values
 * mixed through Lookup3Hasher.
 */
package prirono;

import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Random;
import prirono.platform.PlatformHolder;
import prirono.util.BinaryReader;
import prirono.util.ContextException;
import prirono.util.DataUtil;
import prirono.util.Lookup3Hasher;

public abstract class CryptoFactory {
   private static Random seedRandom;
   private static final CryptoFactory instance = new DsaKeyParamDecoder();
   private static final Monitor randomLock = Monitor.of("OctokeyRandom");

   public static HashBase getSecureRandom() {
      try {
         // The cast fails with ClassCastException if the provider built for this type is not a
         // HashBase.
         return (HashBase)getInstance().createProvider((short)276, null);
      } catch (GeneralSecurityException e) {
         throw new RuntimeException(e);
      } catch (ContextException e) {
         throw new RuntimeException(e);
      }
   }

   public static HashBase getStrongRandom() {
      try {
         return (HashBase)getInstance().createProvider((short)12294, null);
      } catch (GeneralSecurityException e) {
         throw new RuntimeException(e);
      } catch (ContextException e) {
         throw new RuntimeException(e);
      }
   }

   public final Random createSeededRandom() {
      synchronized(randomLock) {
         // Seeded only on first use; each call after that takes the next long from the shared
         // generator as its new Random's seed.
         if(seedRandom == null) {
            Lookup3Hasher hasher = new Lookup3Hasher();
            hasher.addLong(DataUtil.RANDOM.nextLong());
            hasher.addLong(System.currentTimeMillis());
            hasher.addLong(PlatformHolder.getPlatform().getHostSeed());
            hasher.addLong(PlatformHolder.getPlatform().getProcessSeed());
            hasher.addLong(PlatformHolder.getPlatform().getSessionSeed());
            seedRandom = new Random(hasher.hashLong());
         }

         return new Random(seedRandom.nextLong());
      }
   }

   protected static void checkExtraByte(BinaryReader reader, byte expected) throws ContextException {
      // With no reader there is nothing to check, and the call returns normally.
      if(reader != null) {
         byte actual = reader.readByte();
         if(actual != expected) {
            // The & 255 prints the byte unsigned: (byte)-1 appears as ff, not ffffffff.
            throw new ContextException("Wrong extra byte " + Integer.toHexString(actual & 255) + "; expected " + Integer.toHexString(expected & 255));
         }
      }

   }

   public static CryptoFactory getInstance() {
      return instance;
   }

   protected abstract HashSigner createProvider(short type, BinaryReader reader) throws ContextException, NoSuchAlgorithmException, KeyException, NoSuchProviderException;

}
