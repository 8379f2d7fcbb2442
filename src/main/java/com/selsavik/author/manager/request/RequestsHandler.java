/*
 * Dispatches a text frame to a transaction class and also serves database connection settings from
 * a properties bundle. process() takes the frame's first four characters as an option, and
 * getClass() resolves that option to a PosTransaction subclass. It first checks a static cache and
 * otherwise falls back to loadClass(), which reads the POSTrxSubclasses bundle. The chosen class
 * is instantiated, given the frame and executed, with the FuncionDesconocida class used when the
 * option or frame does not fit. The static settings getters lazily fill a shared hashtable from
 * the "db" bundle, keyed by an optional prefix. An instance is meant to be built with a frame and
 * then have process() called once.
 */
package com.selsavik.author.manager.request;

import com.selsavik.ac.utils.Manejaformato;
import com.selsavik.author.manager.trx.PosTransaction;
import com.selsavik.author.manager.trx.functions.FuncionDesconocida;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.ramm.jwaf.locator.FailedLocatingPropertiesFileException;
import org.ramm.jwaf.locator.ResourceLocator;

public class RequestsHandler{
  
  /**
   * Set by the constructor, read and then cleared by process().
   */
  String trama;
  BufferedReader is;
  BufferedWriter os;
  PrintWriter socketWriter;
  Connection connection;
  /**
   * process() declares its own local of this name, so the transaction it runs is never stored
   * here.
   */
  PosTransaction aPosTrx;

  public static final String POS_TRX_SUBCLASSES = "POSTrxSubclasses";
    
  /**
   * Static cache shared by all instances. Each value is an Object[] holding {Class, back string}
   * as built by loadClass().
   */
  private static Hashtable aHashPOSTrxClasses;
    
  /**
   * Keys are the prefix plus "driver", "dburl", "user" or "password", for example "pos.dburl", or
   * just "dburl" for the empty prefix.
   */
  private static Hashtable aHashDBSettings;
  public final static String DBSETTINGS_FILENAME = "db";

  private static String aCnxClassName;
  private static String aCnxUrl;
  private static String aCnxUserID;
  private static String aCnxPassword;
  
  /**
   * Each stays -1 until its setter is called, and the setters store at least 1.
   */
  private static int aBufferCapacity = -1;
  private static int aMaxPoolSize = -1;
  private static int aNumberOfThreads = -1;
  
  public static final int NUM_DECIMALES_CAJA = 0;
  public static final int NUM_DECIMALES_WAS = 2;
  
  /**
   * Resolves an option through the POSTrxSubclasses bundle, whose entry must read
   * "className;back". For example, "com.x.Foo;B" yields {Foo.class, "B"}. It returns null whenever
   * any step fails, and each failure is only logged.
   */
  private Object[] loadClass(String opcion_)
  {
    Object [] answer_ = null;
    String strClase_ = null;
    String strBack_ = null;
    
    try {
      ResourceBundle bundle_= ResourceLocator.get(POS_TRX_SUBCLASSES);
      String line_ = bundle_.getString(opcion_);
      // If the entry has no ';', the second nextToken() throws NoSuchElementException, which is
      // caught below, and the method returns null.
      StringTokenizer strToken_ = new StringTokenizer(line_,";");
      strClase_ = strToken_.nextToken().trim();
      strBack_ = strToken_.nextToken().trim();
      
      System.out.println("loading class '"+strClase_+"'...");
      
      Class class_ = Class.forName(strClase_);
      System.out.println("'"+strClase_+"' loaded");
      
      Class super_ = class_.getSuperclass();
      // Only the immediate superclass is compared, so a class that extends another PosTransaction
      // subclass is rejected.
      if( !(super_.equals(PosTransaction.class))){ throw new Exception(strClase_+" does not extend from "+PosTransaction.class.getName()); }
      
      int valInt_;
      // The option is checked as a number only after the class has loaded. A non-numeric option
      // with a valid entry therefore still returns null and is not cached.
      try { valInt_ = Integer.parseInt(opcion_); }
      catch(Exception ex) {
          System.out.println("La opción recibida no es un número válido");
          return null;
      }
        
      System.out.println("class_"+class_.getName());
      
      answer_ = new Object [] {class_, strBack_};
            
      if(aHashPOSTrxClasses == null) {
          aHashPOSTrxClasses = new Hashtable();
      }
      // The cache key is the parsed integer formatted with the pattern "0000", not the raw option
      // string.
      aHashPOSTrxClasses.put(Manejaformato.formatoNumero(valInt_, "0000"), answer_);
    }
    catch(NoSuchElementException ex) { System.out.println("Elemento no definido correctamente en el archivo de carga de transacciones POS ");ex.printStackTrace(); }
    catch(IOException ioEx) { System.out.println("I/O exception"); }
    catch(Exception ex) { System.out.println("POSTrxSubclasses not properly defined..."+ex); }
    
    return answer_;
  }
  
  //------------------------------------------------------------------------------------------------------
  public RequestsHandler() {}

  //------------------------------------------------------------------------------------------------------
  public RequestsHandler(String trama)
  {
    this.trama = trama;
  }
  
  /**
   * Returns the cached entry if present, otherwise calls loadClass(). A null result is never
   * cached, so a failing option is looked up in the bundle again on every call.
   */
  public Object[] getClass(String pOpcion)
  {
    Object[] answer_ = null;
      
    if(aHashPOSTrxClasses != null) {
        answer_ = (Object[])aHashPOSTrxClasses.get(pOpcion);
        if(answer_ == null) {
            answer_ = loadClass(pOpcion);
        }
    }
    else {
        answer_ = loadClass(pOpcion);
    }
    
    return answer_;
  }
  
  //------------------------------------------------------------------------------------------------------
  /*******************************************************************************************************
   * Description: Process a transaction
   * @return object answer
   *******************************************************************************************************/
  public Object process()
  {
    Object answer_ = null;
    
    /* Transaction is processed in this object */
    
    if(trama == null) {
        System.out.println("La trama a procesar es nula");
    }

    // The first four characters select the transaction class. A frame shorter than four characters
    // is taken whole as the option.
    if(trama != null) {
        // For example, "0100XYZ" gives the option "0100", and "12" gives "12".
        String opcion_ = trama.substring(0,Math.min(4,trama.length()));
        System.out.println("opcion_->"+opcion_);
        
        //.........se carga la clase a partir de la clave de la opcion
        Class class_;
        
        Object [] obj_ = getClass(opcion_); 
        
        try
        {
            if( obj_ != null )
            {
                class_ = (Class) obj_[0];
                System.out.println("class->"+class_.getName());
                
                // newInstance() needs an accessible no-argument constructor. Failures land in the
                // catch clauses below, leaving answer_ null.
                PosTransaction aPosTrx = (PosTransaction) class_.newInstance();
                
                //.........se revisa que la trama de entrada encaje en el formato de las clases
                try {
                    /* Try to assign just to verify... */
                    aPosTrx.setTrama(trama);
                }
                catch(Exception x){
                    //.........trama fuera de formato
                    obj_ = getClass(FuncionDesconocida.CODIGO_FUNCION_DESCONOCIDA);
                    // setTrama() threw, so the frame is rerun through the unknown-function class.
                    // If that code also cannot be resolved, obj_ is null here, the exception is
                    // caught below, and null is returned.
                    class_ = (Class) obj_[0];
                    System.out.println("class->"+class_.getName());
                    aPosTrx = (PosTransaction) class_.newInstance();
                    aPosTrx.setTrama(trama);
                }
                
                //.........procesando transaccion (PosTransaction y sus polimorficos)
                answer_ = aPosTrx.execute();
            }
            else
            {
                //.........trama fuera de formato
                obj_ = getClass(FuncionDesconocida.CODIGO_FUNCION_DESCONOCIDA);
                // The option could not be resolved. The frame goes to the unknown-function class
                // and its execute() result becomes the answer.
                class_ = (Class) obj_[0];
                System.out.println("class->"+class_.getName());
                PosTransaction aPosTrx = (PosTransaction) class_.newInstance();
                aPosTrx.setTrama(trama);
                answer_ = aPosTrx.execute();
            }
            
        }
        catch(InstantiationException e) { e.printStackTrace(); }
        catch(IllegalAccessException e) { e.printStackTrace(); }
        catch(Exception e) { e.printStackTrace(); }

        // This clears the field, not the local aPosTrx declared inside the try. Clearing trama means
        // a second process() call only logs and returns null.
        aPosTrx = null;
        trama = null;
    }
    
    return answer_;
  }

    
  /**
   * A non-empty prefix gets a trailing dot, so "pos" reads "pos.driver". If the hashtable is
   * missing or lacks the key, settings for that prefix are loaded first.
   */
  public static String getCnxClassName(String pDbPrefix) {
    if(!pDbPrefix.equals("")) pDbPrefix = pDbPrefix + ".";
    if(getAHashDBSettings() == null){ 
        loadIniSettings(pDbPrefix);
    }
    else if(getAHashDBSettings().get(pDbPrefix+"driver") == null) {
        loadIniSettings(pDbPrefix);
    }
    return (String)getAHashDBSettings().get(pDbPrefix+"driver");
  }

  /**
   * The prefixed getters read the hashtable, not this static field.
   */
  public static void setCnxClassName(String cnxClassName) {
    aCnxClassName = cnxClassName;
  }

  /**
   * Same lazy lookup as getCnxClassName(), for the "dburl" key.
   */
  public static String getCnxUrl(String pDbPrefix) {
    if(!pDbPrefix.equals("")) pDbPrefix = pDbPrefix + ".";
    if(getAHashDBSettings() == null){
        loadIniSettings(pDbPrefix);
    }
    else {
        if(getAHashDBSettings().get(pDbPrefix+"dburl") == null) {
            loadIniSettings(pDbPrefix);
        }
    }
    return (String)getAHashDBSettings().get(pDbPrefix+"dburl");
  }

  public static void setCnxUrl(String cnxUrl) {
    aCnxUrl = cnxUrl;
  }

  /**
   * Same lazy lookup, for the "user" key.
   */
  public static String getCnxUserID(String pDbPrefix) {
    if(!pDbPrefix.equals("")) pDbPrefix = pDbPrefix + ".";
    if(getAHashDBSettings() == null){
        loadIniSettings(pDbPrefix);
    }
    else {
        if(getAHashDBSettings().get(pDbPrefix+"user") == null) {
            loadIniSettings(pDbPrefix);
        }
    }
    return (String)getAHashDBSettings().get(pDbPrefix+"user");
  }

  public static void setCnxUserID(String cnxUserID) {
    aCnxUserID = cnxUserID;
  }

  /**
   * Same lazy lookup, for the "password" key.
   */
  public static String getCnxPassword(String pDbPrefix) {
    if(!pDbPrefix.equals("")) pDbPrefix = pDbPrefix + ".";
    if(getAHashDBSettings() == null){ 
        loadIniSettings(pDbPrefix);
    }
    else {
        if(getAHashDBSettings().get(pDbPrefix+"password") == null) {
            loadIniSettings(pDbPrefix);
        }
    }
    return (String)getAHashDBSettings().get(pDbPrefix+"password");
  }

  public static void setCnxPassword(String cnxPassword) {
    aCnxPassword = cnxPassword;
  }
  
  /**
   * pDbPrefix must already end with a dot or be empty, as the getters pass it. All four prefixed
   * keys are read on each call, even if only one was missing. A missing key makes getString()
   * throw MissingResourceException, which is not caught here.
   */
  public static void loadIniSettings(String pDbPrefix)
  {
    System.out.println("Loading init settings..");
    try {
        if(getAHashDBSettings() == null) {
            setAHashDBSettings(new Hashtable());
        }
        ResourceBundle bundleDB_ = ResourceLocator.get(DBSETTINGS_FILENAME);
        
        // Prefixed values are stored before the unprefixed reads below, so they are cached even if
        // an unprefixed key is missing.
        getAHashDBSettings().put(pDbPrefix+"driver", bundleDB_.getString(pDbPrefix+"driver"));
        getAHashDBSettings().put(pDbPrefix+"dburl", bundleDB_.getString(pDbPrefix+"dburl"));
        getAHashDBSettings().put(pDbPrefix+"user", bundleDB_.getString(pDbPrefix+"user"));
        getAHashDBSettings().put(pDbPrefix+"password", bundleDB_.getString(pDbPrefix+"password"));
        
        // The unprefixed keys are read on every load, whatever the prefix, and copied into the
        // static fields.
        setCnxClassName(bundleDB_.getString("driver"));
        setCnxUrl(bundleDB_.getString("dburl"));
        setCnxUserID(bundleDB_.getString("user"));
        setCnxPassword(bundleDB_.getString("password"));
    }
    catch (FailedLocatingPropertiesFileException ex){
        System.out.println(ex);
    }
  }

  public static void setBufferCapacity(int bufferCapacity) {
    // Values below 1 are raised to 1, so 0 or -5 stores 1.
    aBufferCapacity = Math.max(1,bufferCapacity);
  }
  
  public static void setMaxPoolSize(int maxPoolSize) {
    aMaxPoolSize = Math.max(1,maxPoolSize);
  }
  
  public static void setNumberOfThreads(int numberOfThreads) {
    aNumberOfThreads = Math.max(1,numberOfThreads);
  }

    /**
     * @return the aHashDBSettings
     */
    public static Hashtable getAHashDBSettings() {
        return aHashDBSettings;
    }

    /**
     * @param hashtable the aHashDBSettings to set
     */
    public static void setAHashDBSettings(Hashtable hashtable) {
        aHashDBSettings = hashtable;
    }
}
