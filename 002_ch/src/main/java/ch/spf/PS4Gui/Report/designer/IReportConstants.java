package ch.spf.PS4Gui.Report.designer;

/**
 * This interface is a class is declaring some constants used in the report
 * builder classes.
 */
public interface IReportConstants
{
	/**
	 * Interface fields are implicitly public static final. ReportConfigReader looks up config
	 * nodes by these exact strings, and XML names are case-sensitive, so each value must match the
	 * config files character for character.
	 */
	String	XPATH_DELIMITER	= "/";					/**
														 * value of the xpath
														 * delimiter
														 */
	String	ROOT_TAG					= "report-raw-data";				/**
																	 * name of
																	 *        xml
																	 *        root
																	 *        node
																	 */
	
	String	CONFIG_TAG					= "config";			/**
															 * name
															 *        of
															 *        configuration
															 *        node
															 */
	
	String	HAS_COMPARISON_RES_TAG			= "hasComparisonResults";			/**
																 * name
																 *        of
																 *        configuration
																 *        node
																 */
	
	String	HAS_ENEV_RES_TAG				= "hasEnEVResults";			/**
																 * name
																 *        of
																 *        configuration
																 *        node
																 */
	
	String	OVERVIEW					= "overview";		/**
														 * name
														 *        of
														 *        overview
														 *        node
														 */
	String	OVERVIEW_VARIANT	= "variant";			/**
														 * name
														 *        of
														 *        variant
														 *        node
														 *        in
														 *        overview
														 *        node
														 */
	String	OVERVIEW_REPORT_OWNER		= "owner";				/**
														 * name
														 *        of
														 *        owner
														 *        node
														 *        in
														 *        overview
														 *        node
														 */
	String	OVERVIEW_LOCATION			= "location";			/**
													 * name
													 *        of
													 *        location
													 *        node
													 *        in
													 *        overview
													 *        node
													 */
	String	OVERVIEW_RESULTS			= "results";			/**
													 * name
													 *        of
													 *        result
													 *        summary
													 *        node
													 *        in
													 *        overview
													 *        node
													 */
	String	RESULT_TAG					= "result";			/**
												 * name
												 *        of
												 *        result
												 *        node
												 */

	String	WEATHER_DATA	= "weather-data";		/**
														 * name
														 *        of
														 *        weather
														 *        data
														 *        node
														 */
	String	WEATHER_DATA_USER_DEFINED	= "weather-data-user-defined";		/**
																 * name
																 *        of
																 *        weather
																 *        data
																 *        node
																 */

	String	SYSTEM_DEFINITION_TAG		= "systemdefinition";	/**
															 * name
															 *        of
															 *        systemdefinition
															 *        node
															 */
	String	COMPONENTS_TAG				= "components";		/**
														 * name
														 *        of
														 *        components
														 *        node
														 */
	
	String	ECONOMY_RESULTS_TAG = "economy-results"; 		/**
														 * name of
														 * economy results
														 */
	
	String	ECONOMY_SOLARTHERMAL = "economy-st"; 			/**
															 * name of
															 * solar heating
															 * economy data
															 */
	
	String	ECONOMY_PHOTOVOLTAIC = "economy-pv"; 			/**
															 * name of
															 * PV economy data
															 */
	
	String	ECONOMY_HEATPUMP = "economy-hp"; 			/**
															 * name of
															 * heat pump
															 * economy data
															 */
	
	String	ECONOMY_BOILER = "economy-boiler"; 			/**
															 * name of
															 * boiler economy
															 * data
															 */
	
	String	ITEM_TAG					= "item";			/**
														 * name
														 *        of
														 *        item
														 *        node
														 */
	String	DATA_TAG					= "data";			/**
														 * name
														 *        of
														 *        data
														 *        node
														 */
	String	NAME_ATTRIBUTE				= "name";			/**
														 * name
														 *        of
														 *        name
														 *        attribute
														 */
	String	TYPE_ATTRIBUTE				= "type";			/**
														 * name
														 *        of
														 *        type
														 *        attribute
														 */
	String	VIEW_ATTRIBUTE				= "view";			/**
														 * name
														 *        of
														 *        view
														 *        attribute
														 */
	String	SUM				= "sum";					/**
														 * value
														 *        of
														 *        type
														 *        attribute
														 */
	String	YEARLY				= "yearly";					/**
														 * value
														 *        of
														 *        type
														 *        attribute
														 */
	String	MONTHLY				= "monthly";					/**
														 * value
														 *        of
														 *        type
														 *        attribute
														 */
	String	BAR_CHART			= "barChart";				/**
														 * value
														 *        of
														 *        type
														 *        attribute
														 */
	String	LINE_CHART			= "lineChart";				/**
														 * value
														 *        of
														 *        type
														 *        attribute
														 */
	String	VALUE					= "value";				/**
														 * name
														 *        of
														 *        value
														 *        node
														 */

	String	SOLARTHERMAL			= "solarthermal";			/**
																 * value of type
																 *        attribute
																 */
	String	PHOTOVOLTAIC			= "photovoltaic";			/**
																 * value of type
																 *        attribute
																 */
	String	HEATPUMP					= "heatpump";					/**
										 * value of
																	 * type
																 *        attribute
																 */
	String	GENERAL	= "general";					/**
										 * value of
																	 * type
																 *        attribute
																 */
	String	HEATDRIVEN_CHILLER	= "heatdrivenchiller";		/**
																							 * value
																	 * of type
																 *        attribute
																 */
	String PVT_COLLECTOR = "pvtCollector";
	/**
	 * Values are used literally, so "Projektname" keeps its spelling.
	 */
	String	PROJECT_ELEMENT		= "Project";			/**
							 * name of the project
												 *        element
												 */
	String PROJECTNAME_ELEMENT	= "Projektname"; 		/**
														 * project name
														 */
	String	VARIANT_ELEMENT			= "Variant";			/**
								 * name of the
													 *        variant
													 *        element
													 */
	String	REF_VARIANT_ELEMENT				= "ReferenceVariant";				/**
																 * name of the
																 *        reference
																 *        variant
																 *        element
																 */

	String OWNER_COMPANY = "companyName";
	/**
	 * As with every key here, the string value itself is the key, so renaming the constant is
	 * harmless but changing the value is not.
	 */
	String OWNER_USER = "userName";
	String OWNER_STREET = "street";
	String OWNER_CITY = "city";
	String OWNER_CONTACT		= "contact";			/**
										 * name
													 *        of
													 *        contact
													 *        node
													 */
	String LOCATION_COUNTRY = "locationCountry"; 		/**
														 * name of the country
														 * node
														 */
	String LOCATION_CITY = "locationCity"; 				/**
														 * name of the city node
														 */
	String LOCATION_EXPOSURE	= "exposure";			/**
										 * name
													 *        of
													 *        exposure
													 *        node
													 */
	String LOCATION_LONGITUDE	= "longitude";			/**
										 * name
													 *        of
													 *        longitude
													 *        node
													 */
	String LOCATION_LATITUDE	= "latitude";			/**
										 * name
													 *        of
													 *        latitude
													 *        node
													 */
	String LOCATION_ALTITUDE	= "altitude";			/**
										 * name
													 *        of
													 *        height
													 *        node
													 */
	String LOCATION_AVERAGE_TEMP	= "AverageTemperature";
	String GENERAL_MAP_SECTION = "mapSection"; 		/**
														 * name of the map
														 * section node
														 */
	String GENERAL_PHOTO_OF_PROPERTY = "photoOfProperty"; 		/**
																 * name of general
																 * photo of
																 * property node
																 */
	String GENERAL_PROJECT_COMMENT	= "projectComment";			/**
										 * name
													 *        of
													 *        general
													 *        comment
													 *        node
													 */
	String GENERAL_PROJECT_COMMENT_DESC	= "projectCommentDesc";			/**
										 * name
													 *        of
													 *        general
													 *        comment
													 *        description
													 *        node
													 */
	String GENERAL_ENERGY_FLOW_DIAG	= "energyFlowDiag";
	String ENERGY_DEMAND_COVERAGE	= "energyDemandCoverage";

	/**
	 * Key values here mix lower case, camel case and capitalised forms. Copy each one exactly.
	 */
	String	SYSTEM_EFFICIENCY_FACTOR	= "systemefficiencyfactor";		/**
																	 * name of
																	 * systemefficiencyfactor
																	 *        value
																	 */
	String	SYSTEM_Q_USE				= "QuseTotal";						/**
																	 * name of
																	 *        Q
																	 *        use
																	 */
	String TOTAL_ENDENERGY_CONSUMPTION = "TotalEndenergyConsumption";
	/**
	 * Per-consumer counterparts of SYSTEM_Q_USE for pool, building and DHW.
	 */
	String POOL_Q_USE = "QusePool";
	String BUILDING_Q_USE = "QuseBuilding";
	String DHW_Q_USE = "QuseDhw";
	/**
	 * sfi and sfn are lower case while SFnHw and SFnBd are mixed case. Keep each as written.
	 */
	String	SOLARTHERMAL_SFI					= "sfi";					/**
																			 * name
																				 * of
																				 *        sfi
																				 * value
																			 */
	String	SOLARTHERMAL_SFN							= "sfn";						/**
																					 * name
																						 * of
																						 *        sfn
																						 * value
																					 */
	String	SOLARTHERMAL_SFNHW					= "SFnHw";						/**
																						 * name
																							 * of
																							 * SFnHw
																							 *        value
																						 */
	String	SOLARTHERMAL_SFNBD					= "SFnBd";						/**
																						 * name
																							 * of
																							 * SFnBd
																							 *        value
																						 */
	String	SOLARTHERMAL_END_ENERGY			= "endEnergy";			/**
									 * name of endEnergy value
												 */
	String	SOLARTHERMAL_FUEL_SAVING			= "fuelSaving";			/**
									 * name of fuelSaving value
												 */
	String	SOLARTHERMAL_ENERGY_SAVING		= "energySaving";		/**
								 * name of energySaving value
												 */
	String	SOLARTHERMAL_EMPEEDED_EMISSION	= "empeededEmission";	/**
											 * name of
																 *        empeededEmission
																 *        value
																 */
	String	SOLARTHERMAL_QSOL								= "QSol";							/**
																					 * name of
																						 * QSol
																						 *        value
																					 */
	String	SOLARTHERMAL_TOTAL_FIELD_GROSS_AREA	= "CollectorGrossTotalArea";		/**
																	 * name of
																		 *        overall
																		 *        collector
																		 *        gross area
																	 */
	String	SOLARTHERMAL_TOTAL_FIELD_TOTAL_EARINGS	= "CollectorFieldEarning";
	/**
	 * Each of these three keys differs from the next only in its suffix, one per reference area:
	 * gross, aperture and absorber.
	 */
	String	SOLARTHERMAL_TOTAL_FIELD_GROSS_AREA_EARNINGS	= "CollectorFieldEarningGrossTotalArea";
	String	SOLARTHERMAL_TOTAL_FIELD_APERTURE_AREA_EARNINGS	= "CollectorFieldEarningApertureArea";
	String	SOLARTHERMAL_TOTAL_FIELD_ABSORBER_AREA_EARNINGS	= "CollectorFieldEarningAbsorberArea";

	String	SOLARTHERMAL_ESOL					= "ESol";							/**
																				 * name
																					 * of
																					 * ESol
																					 *        value
																				 */
	String	SOLARTHERMAL_SSOL					= "SSol";							/**
																				 * name
																					 * of
																					 * SSol
																					 *        value
																				 */
	String	SOLARTHERMAL_SAUX					= "SAux";							/**
																				 * name
																					 * of
																					 * SAux
																					 *        value
																				 */
	String	SOLARTHERMAL_QAUX					= "QAux";								/**
																					 * name
																						 * of
																						 * QAux
																						 *        value
																					 */
	String	PHOTOVOLATIC_ESOL					= "PhotovoltaicIrradianceGrossTotalArea";								/**
																					 * name
																						 * of
																						 * ESol
																						 *        value
																					 */
	String	PHOTOVOLATIC_TOTAL_FIELD_GROSS_AREA	= "PhotovoltaicTotalFieldGrossArea";			/**
									 * name of
																		 *        overall
																		 *        field
																		 *        area
																	 */
	String	PHOTOVOLATIC_TOTAL_FIELD_ENERGY		= "PhotovoltaicTotalFieldEnergy";				/**
										 * name of
																			 *        overall
																			 *        field
																			 *        energy
																	 */
	String	PHOTOVOLATIC_TOTAL_INVERTER_ENERGY	= "PhotovoltaicTotalInverterEnergy";			/**
										 * name of
																			 *        overall
																			 *        inverter
																			 *        energy
																	 */
	String	PHOTOVOLATIC_TOTAL_PERFORMANCE_RATIO	= "PhotovoltaicTotalPerformanceRatio";			/**
										 * name of
																			 *        overall
																			 *        performance
																			 *        ratio
																	 */
	String	PHOTOVOLATIC_TOTAL_POWER_INSTALLED	= "PhotovoltaicTotalPowerInstalled";			/**
										 * name of
																			 *        overall
																			 *        power
																			 *        installed
																	 */
	String	PHOTOVOLATIC_TOTAL_SPECIFIC_ENERGY	= "PhotovoltaicTotalSpecificEnergy";			/**
										 * name of
																			 *        overall
																			 *        specific
																			 *        energy
																	 */
	String	PHOTOVOLATIC_TOTAL_IMPEDED_CO2				= "PhotovoltaicTotalImpededCO2";				/**
											 * name of
															 *        overall
															 *        emissions
															 *        emmededCo2
											 */

	String	PHOTOVOLTAIC_INTERNAL_CONSUMPTION_HOURLY				= "PhotovoltaicInternalConsumptionHourly";				/**
											 * name of
															 *        hourly
															 *        internal
															 *        consumption
											 */
	String	PHOTOVOLTAIC_INTERNAL_CONSUMPTION_MONTHLY				= "PhotovoltaicInternalConsumptionMounthly";				/**
											 * name of
															 *        monthly
															 *        internal
															 *        consumption
											 */
	
	String	HEATPUMP_TOTAL_HEATING_POWER				= "HeatpumpTotalHeatingPower";				/**
											 * name of
															 * overall
															 * totalHeating
															 * power
											 */
	String	HEATPUMP_TOTAL_SPF_VDI								= "HeatPumpTotalSpfVdi";								/**
												 * name of
																	 * overall
																	 * SPFVDI
												 */
	String HEATPUMP_TOTAL_SPF = "HeatPumpTotalSpf";
	String HEATPUMP_TOTAL_SPF_AW_HP = "HeatPumpTotalSpfAwHp";
	/**
	 * The key values switch between "HeatPump" and "Heatpump" prefixes. Keep each exactly as
	 * written.
	 */
	String	HEATPUMP_TOTAL_BOREHOLE_LENGTH	= "HeatPumpTotalBoreholeLength";	/**
								 * name of overall
													 * boreholeLength
				 */
	String	HEATPUMP_TOTAL_BOREHOLE_POWER_WITHDRAWAL	= "HeatpumpTotalBoreholeWithdraw";	/**
								 * name of overall
																	 *
					 * boreholePowerWithdrawal
				 */
	String																HEATPUMP_TOTAL_ENERGY_DEMAND	= "HeatpumpTotalEnergyDemand"; /**
										 * name of
																				 * overall
																				 * energy
																				 * demand
																				 */
	String HEATPUMP_TOTAL_ENDENERGY_CONSUMPTION = "HeatpumpTotalEndenergyConsumption";
	String	HEATPUMP_COOLING_COP							= "HeatpumpCoolingCOP";								/**
										 * name of
																				 * cooling
																				 * COP
																				 */
	String	HEATPUMP_TOTAL_ENERGY_SAVINGS					= "HeatpumpTotalEnergySavings";							/**
										 * name of
																		 * overall
																		 * energy
																		 * savings
																		 */
	String	HEATPUMP_TOTAL_IMPEDED_CO2						= "HeatpumpTotalImpededCo2";								/**
											 * name of
																			 *
											 * emmededCO2
																			 */

	String	HEATDRIVENCHILLER_ENERGY_YIELD	= "HeatDrivenChillerEnergyYield";				/**
											 * Bruttokälteproduktion der
																	 * Anlage (kWh)
					 */
	String HEATDRIVENCHILLER_PERFORMANCE_FACTOR = "HeatDrivenChillerPerformanceFactor"; /**
										 * thermischer
																		 *        Coefficient
																			 *
											 * of
																			 *
											 * Performance
																		 *        (COP)
																	 */
	String HEATDRIVENCHILLER_GENERATOR_ENERGY = "HeatDrivenChillerGeneratorEnergy"; /**
																	 * Antriebswärmemenge
																			 *
											 * Generator (kWh)
																		 */
	String																	ENERGY_SAVING_REFERENCE			= "EssReference"; /**
																																					 *
																																						 *
																																							 *
																																								 * ueber
																																						 * eine
																																					 * bestimmte
																																				 * Zeitperiode
																																		 */
	String																	CO2_SAVING_REFERENCE			= "CO2Reference";				/**
																																						 *
																																							 *
																																						 *
																																					 * ueber
																																				 * eine
																																			 * bestimmte
																																		 * Zeitperiode
																																	 */

	String																	ETOT_BEFORE						= "EtotBefore";					/**
																																						 *
													 * Total
																																				 *
													 * Optimizable
																																		 *  energy GUI
																																	 */
	
	String																	ETOT_AFTER						= "EtotAfter";					/**
																																						 *
													 * Total
																																				 *
													 * Optimizable
																																		 *  energy GUI
																																	 */
	
	// Hard coded key values for result data from PS4
	String				SOLARTHERMAL_FSS_REFERENCE	= "fss";		/* Hardcoded solar fraction value */
}
