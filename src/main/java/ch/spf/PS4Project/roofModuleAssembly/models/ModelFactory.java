package ch.spf.PS4Project.roofModuleAssembly.models;

public class ModelFactory 
{
	/**
	 * Factory for model adapter instances
	 * @param clazz
	 *        - specific model adapter class
	 * @return instance of the Model Adapter Class
	 */
	@SuppressWarnings({"unchecked"})
	public static <T extends IModel<?>> T getInstance(Class<T> clazz)
	{
		try
		{
			// newInstance needs a no-argument constructor reachable from this package. The model
			// constructors are package-private, so instances are made here. Any failure, including
			// one thrown by the constructor, comes out as IllegalArgumentException.
			return (T) clazz.newInstance();
		}
		catch(Exception iae)
		{
			throw new IllegalArgumentException(iae);
		}
	} 
	
}
