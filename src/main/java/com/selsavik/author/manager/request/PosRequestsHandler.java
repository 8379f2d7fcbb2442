package com.selsavik.author.manager.request;

import com.selsavik.ac.utils.Manejaformato;
import com.selsavik.author.manager.trx.AbstractPosTransaction;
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

/**
 * Maneja las peticiones de terminales POS según lo que se especifica
 * en un archivo del tipo properties, indicado por la variable
 * de clase POS_TRX_SUBCLASSES
 */
public class PosRequestsHandler {
	String trama;				// Trama a procesar
	BufferedReader reader;
	BufferedWriter writer;
	PrintWriter socketWriter;
	Connection connection;			// Conexión de Base de Datos
	AbstractPosTransaction posTrx;		// Transacción que se procesa
	Object request;

	Object response;
	Object context;

	/**
	 * Nombre del archivo de carga de clases (debe especificarse
	 * el nombre sin el postfijo .properties)
	 */
	public static final String POS_TRX_SUBCLASSES="POSTrxSubclasses";	// archivo properties
	private static Hashtable aHashPOSTrxClasses;	// Hashtable de clases 
	private static Hashtable aHashDBSettings;
	public static final String DBSETTINGS_FILENAME = "db";

	/** Nombre de la clase con el driver a la base de datos */
	private static String aCnxClassName;
	/** String de conexión a la base de datos */
	private static String aCnxUrl;
	/** Usuario de conexión */
	private static String aCnxUserID;
	/** Contraseña de conexión */
	private static String aCnxPassword;
	
	/**
	 * Retorna el nombre de la clase que carga el driver a la base de datos
	 */
	public static String getCnxClassName(String pDbPrefix) {
		// An empty prefix reads the unprefixed keys. "pos" becomes "pos." and reads "pos.driver".
		// The other getters apply the same rule.
		if(!pDbPrefix.equals("")){
			pDbPrefix += ".";	
		}
		
		if(aHashDBSettings == null){
			PosRequestsHandler.loadIniSettings(pDbPrefix);
		}
		else {
			// The settings are reloaded whenever this prefix's key is absent, so each prefix is
			// loaded on first use.
			if(getAHashDBSettings().get( pDbPrefix + "driver" )  == null) {
				PosRequestsHandler.loadIniSettings(pDbPrefix);
			}
		}
		
		return (String)getAHashDBSettings().get( pDbPrefix + "driver" );
	}

	/**
	 * Define el nombre de la clase que leer el driver a la base de datos
	 */
	public static void setCnxClassName(String cnxClassName) {
		aCnxClassName = cnxClassName;
	}

	/**
	 * Retorna el string de conexión a la BD
	 */
	public static String getCnxUrl(String pDbPrefix) {
		if(!pDbPrefix.equals("")){
			pDbPrefix += ".";	
		}

		if(getAHashDBSettings() == null){
			PosRequestsHandler.loadIniSettings(pDbPrefix);
		}
		else {
			if(getAHashDBSettings().get( pDbPrefix + "dburl" ) == null) {
				PosRequestsHandler.loadIniSettings(pDbPrefix);
			}
		}

		return (String)getAHashDBSettings().get( pDbPrefix + "dburl" );
	}

	/**
	 * Define el string de conexión a la BD
	 */
	public static void setCnxUrl(String cnxUrl) {
		aCnxUrl = cnxUrl;
	}

	/**
	 * Retorna el usuario de conexión a la BD
	 */
	public static String getCnxUserID(String pDbPrefix) {
		if(!pDbPrefix.equals("")){
			pDbPrefix += ".";	
		}

		if(getAHashDBSettings() == null){
			PosRequestsHandler.loadIniSettings(pDbPrefix);
		}
		else {
			if(getAHashDBSettings().get( pDbPrefix + "user" ) == null) {
				PosRequestsHandler.loadIniSettings(pDbPrefix);
			}
		}
		
		return (String)getAHashDBSettings().get( pDbPrefix + "user" );
	}

	/**
	 * Define el usuario de conexión a la BD
	 */
	public static void setCnxUserID(String cnxUserID) {
		aCnxUserID = cnxUserID;
	}

	/**
	 * Retorna la contraseña de conexión a la BD
	 */
	public static String getCnxPassword(String pDbPrefix) {
		if(!pDbPrefix.equals("")){
			pDbPrefix += ".";	
		}

		if(getAHashDBSettings() == null){
			PosRequestsHandler.loadIniSettings(pDbPrefix);
		}
		else {
			if(getAHashDBSettings().get( pDbPrefix + "password" )  == null) {
				PosRequestsHandler.loadIniSettings(pDbPrefix);
			}
		}
		
		return (String)getAHashDBSettings().get( pDbPrefix + "password" );
	}

	/**
	 * Define la contraseña de conexión a la BD
	 */
	public static void setCnxPassword(String cnxPassword) {
		aCnxPassword = cnxPassword;
	}

	/**
	 * Carga las variables para la conexion a la base de datos
	 */
	public static void loadIniSettings(String pDbPrefix) {
		System.out.println("Loading init settings..");
		ResourceBundle bundleDB_;

		try {
			// getString throws MissingResourceException for any absent key. Only a missing file is
			// caught here.
			if(getAHashDBSettings() == null){
				setAHashDBSettings( new Hashtable() );
			}
			bundleDB_ = ResourceLocator.get(DBSETTINGS_FILENAME);
			
			getAHashDBSettings().put(pDbPrefix + "driver",bundleDB_.getString(pDbPrefix + "driver"));
			getAHashDBSettings().put(pDbPrefix + "dburl",bundleDB_.getString(pDbPrefix + "dburl"));
			getAHashDBSettings().put(pDbPrefix + "user",bundleDB_.getString(pDbPrefix + "user"));
			getAHashDBSettings().put(pDbPrefix + "password",bundleDB_.getString(pDbPrefix  + "password"));

			// The unprefixed keys are always read, whatever the prefix, so the file must define
			// driver, dburl, user and password without a prefix.
			setCnxClassName(bundleDB_.getString("driver"));
			setCnxUrl(bundleDB_.getString("dburl"));
			setCnxUserID(bundleDB_.getString("user"));
			setCnxPassword(bundleDB_.getString("password"));
		}
		catch(FailedLocatingPropertiesFileException ex) {
			System.out.println(ex);
		}

	}

	/**
	 * Define la capacidad del buffer (mínimo 1)
	 */
	public static void setBufferCapacity(int bufferCapacity) {
		// Values below 1 are raised to 1, for example 0 or -5 become 1. The field stays -1 until
		// this setter is called.
		aBufferCapacity = Math.max(1,bufferCapacity);
	}

	/**
	 * Define el tamaño máximo del pool (mínimo 1)
	 */
	public static void setMaxPoolSize(int maxPoolSize) {
		// Values below 1 are raised to 1. The field stays -1 until this setter is called.
		aMaxPoolSize = Math.max(1,maxPoolSize);
	}

	/**
	 * Define el número de threads (mínimo 1)
	 */
	public static void setNumberOfThreads(int numberOfThreads) {
		// Values below 1 are raised to 1. The field stays -1 until this setter is called.
		aNumberOfThreads = Math.max(1,numberOfThreads);
	}

	/**
	 * -1 marks a value that has not been set. The setters never store anything below 1.
	 */
	private static int aBufferCapacity=-1;
	private static int aMaxPoolSize=-1;
	private static int aNumberOfThreads=-1;
	public static final int NUM_DECIMALES_CAJA = 0;
	public static final int NUM_DECIMALES_WAS = 2;

	/**
	 * Constructor del objeto
	 */
	public PosRequestsHandler() {}

	/**
	 * Constructor con parámetro de la trama y su contexto
	 */
	public PosRequestsHandler(String pTrama, Object pRequest, Object pResponse, Object pContext) {
		this.request=pRequest;
		this.response=pResponse;
		this.context=pContext;
		this.trama=pTrama;
	}

	/**
	 * Constructor con parámetro de la trama a procesar
	 */
	public PosRequestsHandler(String pTrama) {
		// Request, response and context stay null with this constructor.
		this(pTrama,null,null,null);
	}

	/**
	 * Método que retorna la clase de acuerdo a la opción proporcionada
	 * @param pOpcion Opción de la clase de acuerdo a lo definido en el 
	 * archivo .properties
	 * @see PosRequestsHandler#POS_TRX_SUBCLASSES
	 */
	public Object[] getClass(String pOpcion) {
		Object[] answer_ = null;

		if (aHashPOSTrxClasses != null) {
			answer_ = (Object[])aHashPOSTrxClasses.get(pOpcion);
			if (answer_ == null) {
				answer_ = loadClass(pOpcion);
			}
		}
		else {
			answer_ = loadClass(pOpcion);
		}

		return answer_;
	}

	/**
	 * Carga las clases de acuerdo al archivo indicado
	 */
	private Object[] loadClass(String opcion_){
		// Each entry must have the form "class;value". A missing second token throws
		// NoSuchElementException, which is logged, and null is returned.
		Object[] answer_ = null;
		String strClase_ = null;
		String strBack_ = null;

		try {
			ResourceBundle bundle_ = ResourceLocator.get(POS_TRX_SUBCLASSES);

			String line_ = bundle_.getString(opcion_);
			StringTokenizer strToken_ = new StringTokenizer(line_,";");
			strClase_ = strToken_.nextToken().trim();
			strBack_ = strToken_.nextToken().trim();

			System.out.println("loading class '" + strClase_ + "'...");
			Class class_ = Class.forName(strClase_);
			System.out.println("'" + strClase_ + "' loaded"); 

			int valInt_=0;
			try{
				// The option must parse as an integer. A non-numeric option returns null and is
				// never cached.
				valInt_ = Integer.parseInt(opcion_);
			}catch (Exception ex) {
				System.out.println("La opción recibida no es un número válido");
				return null;
			}

			System.out.println("class_" + class_.getName());
			answer_ = new Object[2];
			answer_[0] = class_;
			answer_[1] = strBack_;

			// The class needs an accessible no-argument constructor. This instance is only used
			// for the type check and is then discarded.
			if( !( class_.newInstance() instanceof AbstractPosTransaction)) {
				throw new Exception(strClase_ + " does not extend from " + AbstractPosTransaction.class.getName());
			}

			if (aHashPOSTrxClasses==null) {
				aHashPOSTrxClasses = new Hashtable();
			}

			// The cache key is zero-padded to four digits, for example 7 becomes "0007", to match
			// the first four characters of a frame.
			aHashPOSTrxClasses.put(Manejaformato.formatoNumero(valInt_, "0000"),answer_);

		}
		catch (NoSuchElementException ex1) {
			System.out.println("Elemento no definido correctamente en el archivo de carga de transacciones POS ");
			ex1.printStackTrace();
		}
		catch (IOException  ioEx) {
			System.out.println("I/O exception");
		}
		catch (Exception ex) {
			answer_ = null;
			System.out.println("POSTrxSubclasses not properly defined..." + ex);
		}
		
		return answer_;
	}

	/**
	 * Procesa la trama instanciando la transacción asociada a su opción
	 * (los primeros 4 caracteres); si no hay clase para la opción o la
	 * trama no es aceptada, se usa la transacción de la opción 9999
	 * @return Objeto que responderá al request
	 */
	public Object process() {

		Object answer_=null;
		if(trama==null)
			System.out.println("La trama a procesar es nula");
		
		if(trama!=null){
				// The first four characters are the option. A shorter frame is taken whole as the
				// option.
				String opcion_=trama.substring(0,Math.min(4,trama.length()));
				System.out.println("opcion_->" + opcion_);
				// A raw option such as "0012" matches the cache directly. Options are cached under
				// their four-digit form, so "12" misses here, goes through loadClass and is stored
				// as "0012".
				Object[] obj_ = this.getClass(opcion_);
				Class class_;
	
				try {
					if(obj_!=null){
						class_ = (Class)obj_[0];
						System.out.println("class->" + class_.getName());
						AbstractPosTransaction posTrx = (AbstractPosTransaction)class_.newInstance();
						
						// If the mapped transaction rejects the frame in setTrama, the same frame
						// is handed to the option 9999 transaction instead.
						try {
							posTrx.setTrama(this.trama);
						}
						catch(Exception e) {
							// Option 9999 must be defined in the properties file, because a null
							// result fails at obj_[0] below.
							obj_ = this.getClass(FuncionDesconocida.CODIGO_FUNCION_DESCONOCIDA);
							class_ = (Class)obj_[0];
							System.out.println("class->" + class_.getName());
							posTrx = (AbstractPosTransaction)class_.newInstance();
							posTrx.setTrama(this.trama);
						}
						// The value returned by the transaction's execute is what process returns.
						// It is null if any exception is caught below.
						answer_ = posTrx.execute();
					}
					else{
						obj_ = this.getClass(FuncionDesconocida.CODIGO_FUNCION_DESCONOCIDA);
						class_ = (Class)obj_[0];
						System.out.println("class->" + class_.getName());
						AbstractPosTransaction posTrx = (AbstractPosTransaction)class_.newInstance();
						posTrx.setTrama(this.trama);
						answer_ = posTrx.execute();
					}
				}
				catch(InstantiationException ie) {
					ie.printStackTrace();
				}
				catch(IllegalAccessException iae) {
					iae.printStackTrace();
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
				// Clears the handler's frame, so the frame is processed once. A later call on the
				// same instance only prints the null-frame message and returns null.
				posTrx=null;
				trama=null;
		}
		return answer_;
	}

	/**
	 * Method getAHashDBSettings.
	 * @return Hashtable
	 */
	public static Hashtable getAHashDBSettings() {
		return aHashDBSettings;
	}

	/**
	 * Method setAHashDBSettings.
	 * @param hashtable
	 */
	public static void setAHashDBSettings(Hashtable hashtable) {
		aHashDBSettings = hashtable;
	}

	public Object getContext() {
		return context;
	}

	public Object getRequest() {
		return request;
	}

	public Object getResponse() {
		return response;
	}

	public void setContext(Object object) {
		context = object;
	}

	public void setRequest(Object object) {
		request = object;
	}

	public void setResponse(Object object) {
		response = object;
	}

}
