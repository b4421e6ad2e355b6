/*
 * Supplies one fixed JSON rule for spotting hotel reservation confirmation emails and for pulling
 * fields out of their HTML tables. The fields are the booking number, guest and booker names,
 * hotel name, address and phone, check-in and check-out, nights, room type and price. Four private
 * builders each return one slice of the text. Each split falls inside a JSON token, so the slices
 * only form valid JSON when joined in order. The public getter joins them on first use and caches
 * the result in a static field, so later calls reuse the stored string.
 */
package cn.com.xy.sms.sdk.Iservice;

/**
 * Every member is static and no constructor is declared, so callers read the rule through
 * getRecerJson without creating an instance. The rule's top-level keys are an id, a key prefix, an
 * owners list of two email addresses, and two keyword alternations. It also has a types object
 * holding a constant channel name, a matchs array with a single entry, a scene name and an empty
 * inKeywordRefs object.
 */
public class ParseEmail05015109 {

	/**
	 * Cache for the joined JSON text. It starts null and only getRecerJson writes it. After the
	 * first call it holds the concatenation of all four parts for as long as the class stays
	 * loaded.
	 */
	private static   String data = null;

	/**
	 * Returns the whole rule document as one JSON string. The first call finds the cache null,
	 * joins the four part builders and stores the result. Later calls skip the builders and return
	 * the stored instance. The method takes no input and every part is a constant expression, so
	 * every call yields the same text.
	 */
	public static String getRecerJson(){
		// A non-null cache means the document is already built. Concatenation with + in Java never
		// yields null, so once the cache is assigned it cannot turn back into null.
		if(data != null){
			// Returns the cached instance. Java strings are immutable, so one shared instance
			// cannot let one caller change the text another caller receives.
			return data;
		}
		// The order 0, 1, 2, 3 is required because each boundary cuts through a token. Part 0 ends
		// with "matchTex" and part 1 begins with "t" followed by a quote and colon, which together
		// spell the key matchText. Part 1 ends inside the phone regex's character class "[+\\-"
		// and part 2 opens with "－]?", which closes it. Part 2 ends at "不足" inside the money regex
		// group, and part 3 starts with a closing parenthesis and quote. Any other order breaks
		// the JSON and the regexes.
		data = getJsonPart0()+getJsonPart1()+getJsonPart2()+getJsonPart3();
		// Returns the value just stored, which is the same instance later calls will get from the
		// cache.
		return data;
	}
	
	/**
	 * Builds the first slice of the rule. It writes the top-level keys up to inKeywordPattern,
	 * then opens the matchs array with its one entry, id 22222350. That entry's lastNode targets
	 * the table with class mg_conf_room_policies. Its recNodes list then starts with the
	 * mg_conf_header table, which yields ordernum, and the mg_conf_reassurance table, which yields
	 * name_booker. The slice stops partway through the first phone node of the
	 * mg_conf_hotel_preview table, so the returned text is not valid JSON on its own.
	 */
	private static String getJsonPart0(){
		// The text carries two escaping layers. A Java literal written as four backslashes plus s
		// becomes two backslashes plus s in the string, and JSON decoding turns those into the
		// regex token \s. inKeywordString and inKeywordPattern here hold identical alternation
		// lists. In each recHtmlMatch of this document, lastNode repeats the final entry of
		// recNodes, so an edit to one must be mirrored in the other. The ordernum regex catches
		// digits with one optional space-separated group: "  123 456" gives "  123 456", while "12
		// 34 56" stops after "12 34".
		return "{" + "\"id\":\"05015109\"," +
					"\"prefix\":\"travel_hotelorder_\"," +
					"\"owners\":[" +
						"\"customer.service@booking.com\"," +
						"\"reservations@mailer.booking.com\"" +
					"]," +
					"\"inKeywordString\":\"Your reservation is now confirmed|" +
						"Your booking is confirmed and complete|Your reservation is now confirmed|" +
						"your reservation has been confirmed|your booking is confirmed|Your reservation|" +
						"您的预订已成功确认|您的预订现已确认|您的预订已经确认|您的预订|您的預訂已經完成並確認|" +
						"你的預訂已獲確認|訂房已完成|您的預訂|votre réservation est garantie et a été réglée dans sa totalité|" +
						"Votre réservation est maintenant confirmée|Votre réservation est confirmée|Votre réservation|" +
						"Ihre Buchung wurde bestätigt und abgeschlossen|Ihre Reservierung ist nun bestätigt|" +
						"Ihre Buchung ist bestätigt|Ihre Buchung|La prenotazione è confermata e completa|" +
						"Ecco la conferma della tua prenotazione|la tua prenotazione è confermata|La tua prenotazione|" +
						"Tu reserva está confirmada|Tu reserva|A sua reserva|A sua reserva está agora confirmada" +
						"\"," +
					"\"types\":{" +
					"\"travel_hotelorder_channelname\":\"Booking.com\"" +
					"}," +
					"\"inKeywordPattern\":\"Your reservation is now confirmed|" +
						"Your booking is confirmed and complete|Your reservation is now confirmed|" +
						"your reservation has been confirmed|your booking is confirmed|Your reservation|" +
						"您的预订已成功确认|您的预订现已确认|您的预订已经确认|您的预订|您的預訂已經完成並確認|" +
						"你的預訂已獲確認|訂房已完成|您的預訂|votre réservation est garantie et a été réglée dans sa totalité|" +
						"Votre réservation est maintenant confirmée|Votre réservation est confirmée|Votre réservation|" +
						"Ihre Buchung wurde bestätigt und abgeschlossen|Ihre Reservierung ist nun bestätigt|" +
						"Ihre Buchung ist bestätigt|Ihre Buchung|La prenotazione è confermata e completa|" +
						"Ecco la conferma della tua prenotazione|la tua prenotazione è confermata|La tua prenotazione|" +
						"Tu reserva está confirmada|Tu reserva|A sua reserva|A sua reserva está agora confirmada\"," +
					"\"matchs\":[" +
						"{" +
							"\"id\":\"22222350\"," +
							"\"lastNode\":{" +
								"\"type\":\"start\"," +
								"\"tag\":true," +
								"\"recHtmlMatch\":{" +
									"\"lastNode\":{" +
										"\"key\":\"guestnum\"," +
										"\"type\":\"catch\"," +
										"\"tag\":true," +
										"\"tagCatch\":true," +
										"\"classRef\":\"responsive_td responsive_value\"," +
										"\"tagName\":\"td\"," +
										"\"pureType\":\"inner\"" +
									"}," +
									"\"recNodes\":[" +
										"{" +
											"\"type\":\"start\"," +
											"\"tag\":true," +
											"\"optional\":true," +
											"\"recHtmlMatch\":{" +
												"\"lastNode\":{" +
													"\"key\":\"subscriber\"," +
													"\"type\":\"catch\"," +
													"\"tag\":true," +
													"\"tagCatch\":true," +
													"\"classRef\":\"responsive_td responsive_value\"," +
													"\"tagName\":\"td\"," +
													"\"pureType\":\"inner\"" +
												"}," +
												"\"recNodes\":[" +
													"{" +
														"\"type\":\"match\"," +
														"\"tag\":true," +
														"\"tagMatch\":true," +
														"\"matchText\":\"\\\\s*(?:Customer First Name|Customer Last Name|Guest name|Guest|住客姓名|客人名字|客人姓氏|住客名稱|顧客名字|顧客姓氏|Prénom du client|Nom du client|Clients|Nom[\\\\\\\\(]s[\\\\\\\\)]|Name des Gastes|Vorname|Nachname|Gast|Nome dell'ospite|Cognome Cliente|Nome Cliente|Nombre del huésped|Nome do hóspede)\\\\s*\"," +
														"\"classRef\":\"responsive_td responsive_key\"," +
														"\"tagName\":\"td\"," +
														"\"pureType\":\"deep\"" +
													"}," +
													"{" +
														"\"key\":\"subscriber\"," +
														"\"type\":\"catch\"," +
														"\"tag\":true," +
														"\"tagCatch\":true," +
														"\"classRef\":\"responsive_td responsive_value\"," +
														"\"tagName\":\"td\"," +
														"\"pureType\":\"inner\"" +
													"}" +
												"]" +
											"}," +
											"\"tagStart\":true," +
											"\"tagName\":\"tr\"" +
										"}," +
										"{" +
											"\"type\":\"match\"," +
											"\"tag\":true," +
											"\"tagMatch\":true," +
											"\"matchText\":\"\\\\s*(?:Number of guests|Number of Adults|大人住客人数|客人人数|成人住客數目|客人人數|Nombre de clients|Nombre d’adultes|Anzahl Erwachsene|Anzahl der Gäste|Numero Ospiti|Numero di Adulti|Número de huéspedes|Número de hóspedes)\\\\s*\"," +
											"\"classRef\":\"responsive_td responsive_key\"," +
											"\"wrap\":true," +
											"\"tagName\":\"td\"," +
											"\"pureType\":\"deep\"" +
										"}," +
										"{" +
											"\"key\":\"guestnum\"," +
											"\"type\":\"catch\"," +
											"\"tag\":true," +
											"\"tagCatch\":true," +
											"\"classRef\":\"responsive_td responsive_value\"," +
											"\"tagName\":\"td\"," +
											"\"pureType\":\"inner\"" +
										"}" +
									"]" +
								"}," +
								"\"tagStart\":true," +
								"\"classRef\":\"mg_conf_room_policies\"," +
								"\"tagName\":\"table\"" +
							"}," +
							"\"recNodes\":[" +
								"{" +
									"\"type\":\"start\"," +
									"\"tag\":true," +
									"\"recHtmlMatch\":{" +
										"\"lastNode\":{" +
											"\"type\":\"start\"," +
											"\"index\":2," +
											"\"tag\":true," +
											"\"recHtmlMatch\":{" +
												"\"lastNode\":{"+
													"\"type\":\"startwith\"," +
													"\"regexTag\":true," +
													"\"regex\":\"(?:(?:"+
														"\\\\s*(?:Booking number|Booking no|Booking ID|预订编号|预订编码|訂單編號|訂單號碼|預訂編號"+
														"|Numéro de réservation|Numéro de réservation ID|Buchungsnummer|Buchungs ID|Numero di prenotazione|Identificativo della "+
														"Prenotazione|Número de reserva|Número de reserva)\\\\s*"+
														")[\\\\s\\\\S]*?)\"," +
													"\"matchText\":\"\\\\s*(?:Booking number|Booking no|Booking ID|预订编号|预订编码|訂單編號|訂單號碼|預訂編號|"+
														"Numéro de réservation|Numéro de réservation ID|Buchungsnummer|Buchungs ID|Numero di prenotazione|Identificativo della Prenotazione|"+
														"Número de reserva|Número de reserva)\\\\s*\"," +
													"\"regexNodes\":[" +
														"{" +
															"\"key\":\"ordernum\"," +
															"\"type\":\"number\"," +
															"\"regexTag\":true," +
															"\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\"," +
															"\"regCatch\":true" +
														"}" +
													"]" +
												"}," +
												"\"recNodes\":[" +
													"{" +
														"\"type\":\"startwith\"," +
														"\"regexTag\":true," +
														"\"regex\":\"(?:(?:"+
															"\\\\s*(?:Booking number|Booking no|Booking ID|预订编号|预订编码|訂單編號|訂單號碼|預訂編號"+
															"|Numéro de réservation|Numéro de réservation ID|Buchungsnummer|Buchungs ID|Numero di prenotazione|Identificativo della "+
															"Prenotazione|Número de reserva|Número de reserva)\\\\s*"+
															")[\\\\s\\\\S]*?)\"," +
														"\"matchText\":\"\\\\s*(?:Booking number|Booking no|Booking ID|预订编号|预订编码|訂單編號|訂單號碼|預訂編號|"+
														"Numéro de réservation|Numéro de réservation ID|Buchungsnummer|Buchungs ID|Numero di prenotazione|Identificativo della "+
														"Prenotazione|Número de reserva|Número de reserva)\\\\s*\"," +
														"\"regexNodes\":[" +
															"{" +
																"\"key\":\"ordernum\"," +
																"\"type\":\"number\"," +
																"\"regexTag\":true," +
																"\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\"," +
																"\"regCatch\":true" +
															"}" +
														"]" +
													"}" +
												"]" +
											"}," +
											"\"tagStart\":true," +
											"\"classRef\":\"responsive_td center_on_mobile\"," +
											"\"tagName\":\"td\"," +
											"\"pureType\":\"deep\"" +
										"}," +
										"\"recNodes\":[" +
											"{" +
												"\"type\":\"start\"," +
												"\"index\":2," +
												"\"tag\":true," +
												"\"recHtmlMatch\":{" +
													"\"lastNode\":{" +
														"\"type\":\"startwith\"," +
														"\"regexTag\":true," +
														"\"regex\":\"(?:(?:"+
															"\\\\s*(?:Booking number|Booking no|Booking ID|预订编号|预订编码|訂單編號|訂單號碼|預訂編號"+
															"|Numéro de réservation|Numéro de réservation ID|Buchungsnummer|Buchungs ID|Numero di prenotazione|Identificativo della "+
															"Prenotazione|Número de reserva|Número de reserva)\\\\s*"+
															")" +
															"[\\\\s\\\\S]*?)\"," +
														"\"matchText\":\"\\\\s*(?:Booking number|Booking no|Booking ID|预订编号|预订编码|訂單編號|訂單號碼|預訂編號|"+
														"Numéro de réservation|Numéro de réservation ID|Buchungsnummer|Buchungs ID|Numero di prenotazione|Identificativo della Prenotazione|"+
														"Número de reserva|Número de reserva)\\\\s*\"," +
														"\"regexNodes\":[" +
															"{" +
																"\"key\":\"ordernum\"," +
																"\"type\":\"number\"," +
																"\"regexTag\":true," +
																"\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\"," +
																"\"regCatch\":true" +
														"}" +
													"]" +
													"}," +
													"\"recNodes\":[" +
														"{" +
															"\"type\":\"startwith\"," +
															"\"regexTag\":true," +
															"\"regex\":\"(?:(?:"+
																"\\\\s*(?:Booking number|Booking no|Booking ID|预订编号|预订编码|訂單編號|訂單號碼|預訂編號"+
																"|Numéro de réservation|Numéro de réservation ID|Buchungsnummer|Buchungs ID|Numero di prenotazione|Identificativo della "+
																"Prenotazione|Número de reserva|Número de reserva)\\\\s*"+
																")[\\\\s\\\\S]*?)\"," +
															"\"matchText\":\"\\\\s*(?:Booking number|Booking no|Booking ID|预订编号|预订编码|訂單編號|訂單號碼|預訂編號|"+
															"Numéro de réservation|Numéro de réservation ID|Buchungsnummer|Buchungs ID|Numero di prenotazione|Identificativo della Prenotazione|"+
															"Número de reserva|Número de reserva)\\\\s*\"," +
															"\"regexNodes\":[" +
																"{" +
																	"\"key\":\"ordernum\"," +
																	"\"type\":\"number\"," +
																	"\"regexTag\":true," +
																	"\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\"," +
																	"\"regCatch\":true" +
																"}" +
															"]" +
														"}" +
													"]" +
												"}," +
												"\"tagStart\":true," +
												"\"classRef\":\"responsive_td center_on_mobile\"," +
												"\"tagName\":\"td\"," +
												"\"pureType\":\"deep\"" +
											"}" +
										"]" +
									"}," +
									"\"tagStart\":true," +
									"\"classRef\":\"mg_conf_header\"," +
									"\"tagName\":\"table\"" +
								"}," +
								"{" +
									"\"type\":\"start\"," +
									"\"tag\":true," +
									"\"recHtmlMatch\":{" +
										"\"lastNode\":{" +
											"\"type\":\"start\"," +
											"\"tag\":true," +
											"\"recHtmlMatch\":{" +
												"\"lastNode\":{" +
													"\"type\":\"default\"," +
													"\"regexTag\":true," +
													"\"regex\":\"(?:\\\\s*(?:Thanks,)\\\\s*)?\"," +
													"\"matchText\":\"\\\\s*(?:Thanks,)\\\\s*\"," +
													"\"optional\":true," +
													"\"regexNodes\":[" +
														"{" +
															"\"key\":\"name_booker\"," +
															"\"type\":\"string\"," +
															"\"regexTag\":true," +
															"\"regex\":\"([\\\\s\\\\S]+?)\"," +
															"\"regCatch\":true" +
														"}," +
														"{" +
															"\"type\":\"default\"," +
															"\"regexTag\":true," +
															"\"regex\":\"(?:\\\\s*(?:,|!)\\\\s*)\"," +
															"\"matchText\":\"\\\\s*(?:,|!)\\\\s*\"" +
														"}," +
														"{" +
															"\"type\":\"default\"," +
															"\"regexTag\":true," +
															"\"regex\":\"(?:\\\\s*(?:谢谢)\\\\s*)?\"," +
															"\"matchText\":\"\\\\s*(?:谢谢)\\\\s*\"," +
															"\"optional\":true" +
														"}" +
													"]" +
												"}," +
												"\"recNodes\":[" +
													"{" +
														"\"type\":\"default\"," +
														"\"regexTag\":true," +
														"\"regex\":\"(?:\\\\s*(?:Thanks,)\\\\s*)?\"," +
														"\"matchText\":\"\\\\s*(?:Thanks,)\\\\s*\"," +
														"\"optional\":true," +
														"\"regexNodes\":[" +
															"{" +
																"\"key\":\"name_booker\"," +
																"\"type\":\"string\"," +
																"\"regexTag\":true," +
																"\"regex\":\"([\\\\s\\\\S]+?)\"," +
																"\"regCatch\":true" +
															"}," +
															"{" +
																"\"type\":\"default\"," +
																"\"regexTag\":true," +
																"\"regex\":\"(?:\\\\s*(?:,|!)\\\\s*)\"," +
																"\"matchText\":\"\\\\s*(?:,|!)\\\\s*\"" +
															"}," +
															"{" +
																"\"type\":\"default\"," +
																"\"regexTag\":true," +
																"\"regex\":\"(?:\\\\s*(?:谢谢)\\\\s*)?\"," +
																"\"matchText\":\"\\\\s*(?:谢谢)\\\\s*\"," +
																"\"optional\":true" +
															"}" +
														"]" +
													"}" +
												"]" +
											"}," +
											"\"tagStart\":true," +
											"\"tagName\":\"td\"" +
										"}," +
										"\"recNodes\":[" +
											"{" +
												"\"type\":\"start\"," +
												"\"tag\":true," +
												"\"recHtmlMatch\":{" +
													"\"lastNode\":{" +
														"\"type\":\"default\"," +
														"\"regexTag\":true," +
														"\"regex\":\"(?:\\\\s*(?:Thanks,)\\\\s*)?\"," +
														"\"matchText\":\"\\\\s*(?:Thanks,)\\\\s*\"," +
														"\"optional\":true," +
														"\"regexNodes\":[" +
															"{" +
																"\"key\":\"name_booker\"," +
																"\"type\":\"string\"," +
																"\"regexTag\":true," +
																"\"regex\":\"([\\\\s\\\\S]+?)\"," +
																"\"regCatch\":true" +
															"}," +
															"{" +
																"\"type\":\"default\"," +
																"\"regexTag\":true," +
																"\"regex\":\"(?:\\\\s*(?:,|!)\\\\s*)\"," +
																"\"matchText\":\"\\\\s*(?:,|!)\\\\s*\"" +
															"}," +
															"{" +
																"\"type\":\"default\"," +
																"\"regexTag\":true," +
																"\"regex\":\"(?:\\\\s*(?:谢谢)\\\\s*)?\"," +
																"\"matchText\":\"\\\\s*(?:谢谢)\\\\s*\"," +
																"\"optional\":true" +
															"}" +
														"]" +
													"}," +
													"\"recNodes\":[" +
														"{" +
															"\"type\":\"default\"," +
															"\"regexTag\":true," +
															"\"regex\":\"(?:\\\\s*(?:Thanks,)\\\\s*)?\"," +
															"\"matchText\":\"\\\\s*(?:Thanks,)\\\\s*\"," +
															"\"optional\":true," +
															"\"regexNodes\":[" +
																"{" +
																	"\"key\":\"name_booker\"," +
																	"\"type\":\"string\"," +
																	"\"regexTag\":true," +
																	"\"regex\":\"([\\\\s\\\\S]+?)\"," +
																	"\"regCatch\":true" +
																"}," +
																"{" +
																	"\"type\":\"default\"," +
																	"\"regexTag\":true," +
																	"\"regex\":\"(?:\\\\s*(?:,|!)\\\\s*)\"," +
																	"\"matchText\":\"\\\\s*(?:,|!)\\\\s*\"" +
																"}," +
																"{" +
																	"\"type\":\"default\"," +
																	"\"regexTag\":true," +
																	"\"regex\":\"(?:\\\\s*(?:谢谢)\\\\s*)?\"," +
																	"\"matchText\":\"\\\\s*(?:谢谢)\\\\s*\"," +
																	"\"optional\":true" +
																"}" +
															"]" +
														"}" +
													"]" +
												"}," +
												"\"tagStart\":true," +
												"\"tagName\":\"td\"" +
											"}" +
										"]" +
									"}," +
									"\"tagStart\":true," +
									"\"classRef\":\"mg_conf_reassurance\"," +
									"\"tagName\":\"table\"" +
								"}," +
								"{" +
									"\"type\":\"start\"," +
									"\"tag\":true," +
									"\"recHtmlMatch\":{" +
										"\"lastNode\":{" +
											"\"type\":\"start\"," +
											"\"tag\":true," +
											"\"recHtmlMatch\":{" +
												"\"lastNode\":{" +
													"\"type\":\"default\"," +
													"\"regexTag\":true," +
													"\"regex\":\"(?:\\\\s*(?:Phone|电话|酒店電話|電話|Téléphone|Telefon|Telefono|Teléfono|Telefone)\\\\s*)\"," +
													"\"matchText\":\"\\\\s*(?:Phone|电话|酒店電話|電話|Téléphone|Telefon|Telefono|Teléfono|Telefone)\\\\s*\"," +
													"\"regexNodes\":[" +
														"{" +
															"\"type\":\"default\"," +
															"\"regexTag\":true," +
															"\"regex\":\"\\\\s*(?::)\\\\s*\"," +
															"\"matchTex";
	}
			
	/**
	 * Builds the second slice, which continues inside the mg_conf_hotel_preview table. It finishes
	 * the first Phone cell, whose label is followed by a colon and then a hotelphonenum catch. It
	 * then adds the hotelname cell and an optional hotelname_second cell, both caught from a b
	 * tag. Next comes the address cell: hoteladd is taken lazily up to a dash and a directions
	 * label, and an optional hoteladd_second catches everything after it. A second Phone cell
	 * follows. The slice ends inside that cell's phone regex, just after "[+\\-".
	 */
	private static String getJsonPart1(){			
		// The leading text completes the matchText key left open by part 0. The hotelphonenum
		// regex tries several number shapes in turn, bounded by lookarounds that forbid a digit
		// right before or after the match. For "020 1234 5678", the optional bracketed area code
		// is skipped, \d{3,7} takes "020", and the repeated group takes " 1234" and " 5678", so
		// the whole string is caught. A bare run such as "0123456789" fails that first branch and
		// is caught instead by the \d{5,30} alternative further on.
		return		 "t\":\"\\\\s*(?::)\\\\s*\"" +
													"}," +
													"{" +
														"\"key\":\"hotelphonenum\"," +
														"\"type\":\"phone\"," +
														"\"regexTag\":true," +
														"\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\"," +
														"\"regCatch\":true" +
													"}" +
												"]" +
											"}," +
											"\"recNodes\":[" +
												"{" +
													"\"type\":\"default\"," +
													"\"regexTag\":true," +
													"\"regex\":\"(?:\\\\s*(?:Phone|电话|酒店電話|電話|Téléphone|Telefon|Telefono|Teléfono|Telefone)\\\\s*)\"," +
													"\"matchText\":\"\\\\s*(?:Phone|电话|酒店電話|電話|Téléphone|Telefon|Telefono|Teléfono|Telefone)\\\\s*\"," +
													"\"regexNodes\":[" +
														"{" +
															"\"type\":\"default\"," +
															"\"regexTag\":true," +
															"\"regex\":\"\\\\s*(?::)\\\\s*\"," +
															"\"matchText\":\"\\\\s*(?::)\\\\s*\"" +
														"}," +
														"{" +
															"\"key\":\"hotelphonenum\"," +
															"\"type\":\"phone\"," +
															"\"regexTag\":true," +
															"\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\"," +
															"\"regCatch\":true" +
														"}" +
													"]" +
												"}" +
											"]" +
										"}," +
										"\"tagStart\":true," +
										"\"tagName\":\"td\"," +
										"\"pureType\":\"deep\"" +
									"}," +
									"\"recNodes\":[" +
										"{" +
											"\"type\":\"start\"," +
											"\"tag\":true," +
											"\"recHtmlMatch\":{" +
												"\"lastNode\":{" +
													"\"key\":\"hotelname\"," +
													"\"type\":\"catch\"," +
													"\"tag\":true," +
													"\"tagCatch\":true," +
													"\"tagName\":\"b\"," +
													"\"pureType\":\"deep\"" +
												"}," +
												"\"recNodes\":[" +
													"{" +
														"\"key\":\"hotelname\"," +
														"\"type\":\"catch\"," +
														"\"tag\":true," +
														"\"tagCatch\":true," +
														"\"tagName\":\"b\"," +
														"\"pureType\":\"deep\"" +
													"}" +
												"]" +
											"}," +
											"\"tagStart\":true," +
											"\"tagName\":\"td\"" +
										"}," +
										"{" +
											"\"type\":\"start\"," +
											"\"tag\":true," +
											"\"optional\":true," +
											"\"recHtmlMatch\":{" +
												"\"lastNode\":{" +
													"\"key\":\"hotelname_second\"," +
													"\"type\":\"catch\"," +
													"\"tag\":true," +
													"\"tagCatch\":true," +
													"\"tagName\":\"b\"," +
													"\"pureType\":\"deep\"" +
												"}," +
												"\"recNodes\":[" +
													"{" +
														"\"key\":\"hotelname_second\"," +
														"\"type\":\"catch\"," +
														"\"tag\":true," +
														"\"tagCatch\":true," +
														"\"tagName\":\"b\"," +
														"\"pureType\":\"deep\"" +
													"}" +
												"]" +
											"}," +
											"\"tagStart\":true," +
											"\"tagName\":\"td\"" +
										"}," +
										"{" +
											"\"type\":\"start\"," +
											"\"tag\":true," +
											"\"recHtmlMatch\":{" +
												"\"lastNode\":{" +
													"\"key\":\"hoteladd\"," +
													"\"type\":\"string\"," +
													"\"regexTag\":true," +
													"\"regex\":\"([\\\\s\\\\S]+?)\"," +
													"\"regCatch\":true," +
													"\"regexNodes\":[" +
														"{"+
															"\"type\":\"default\"," +
															"\"regexTag\":true," +
															"\"regex\":\"\\\\s*(?:-)\\\\s*\"," +
															"\"matchText\":\"\\\\s*(?:-)\\\\s*\"" +
														"}," +
														"{"+
															"\"type\":\"default\"," +
															"\"regexTag\":true," +
															"\"regex\":\"(?:\\\\s*(?:Show directions|如何抵达|如何抵達|顯示方向|Voir l'itinéraire|Wegbeschreibung anzeigen|Mostra percorso|Mostrar itinerario|Mostrar direcções)\\\\s*)\"," +
															"\"matchText\":\"\\\\s*(?:Show directions|如何抵达|如何抵達|顯示方向|Voir l'itinéraire|Wegbeschreibung anzeigen|Mostra percorso|Mostrar itinerario|Mostrar direcções)\\\\s*\"" +
														"}," +
														"{" +
															"\"key\":\"hoteladd_second\"," +
															"\"type\":\"allword\"," +
															"\"regexTag\":true," +
															"\"regex\":\"([\\\\s\\\\S]*)?\"," +
															"\"regCatch\":true," +
															"\"optional\":true" +
														"}" +
													"]" +
												"}," +
												"\"recNodes\":[" +
													"{" +
														"\"key\":\"hoteladd\"," +
														"\"type\":\"string\"," +
														"\"regexTag\":true," +
														"\"regex\":\"([\\\\s\\\\S]+?)\"," +
														"\"regCatch\":true," +
														"\"regexNodes\":[" +
															"{"+
																"\"type\":\"default\"," +
																"\"regexTag\":true," +
																"\"regex\":\"\\\\s*(?:-)\\\\s*\"," +
																"\"matchText\":\"\\\\s*(?:-)\\\\s*\"" +
															"}," +
															"{"+
																"\"type\":\"default\"," +
																"\"regexTag\":true," +
																"\"regex\":\"(?:\\\\s*(?:Show directions|如何抵达|如何抵達|顯示方向|Voir l'itinéraire|Wegbeschreibung anzeigen|Mostra percorso|Mostrar itinerario|Mostrar direcções)\\\\s*)\"," +
																"\"matchText\":\"\\\\s*(?:Show directions|如何抵达|如何抵達|顯示方向|Voir l'itinéraire|Wegbeschreibung anzeigen|Mostra percorso|Mostrar itinerario|Mostrar direcções)\\\\s*\"" +
															"}," +
															"{" +
																"\"key\":\"hoteladd_second\"," +
																"\"type\":\"allword\"," +
																"\"regexTag\":true," +
																"\"regex\":\"([\\\\s\\\\S]*)?\"," +
																"\"regCatch\":true," +
																"\"optional\":true" +
															"}" +
														"]" +
													"}" +
												"]" +
											"}," +
											"\"tagStart\":true," +
											"\"tagName\":\"td\"," +
											"\"pureType\":\"deep\"" +
										"}," +
										"{" +
											"\"type\":\"start\"," +
											"\"tag\":true," +
											"\"recHtmlMatch\":{" +
												"\"lastNode\":{" +
													"\"type\":\"default\"," +
													"\"regexTag\":true," +
													"\"regex\":\"(?:\\\\s*(?:Phone|电话|酒店電話|電話|Téléphone|Telefon|Telefono|Teléfono|Telefone)\\\\s*)\"," +
													"\"matchText\":\"\\\\s*(?:Phone|电话|酒店電話|電話|Téléphone|Telefon|Telefono|Teléfono|Telefone)\\\\s*\"," +
													"\"regexNodes\":[" +
														"{" +
															"\"type\":\"default\"," +
															"\"regexTag\":true," +
															"\"regex\":\"\\\\s*(?::)\\\\s*\"," +
															"\"matchText\":\"\\\\s*(?::)\\\\s*\"" +
														"}," +
														"{" +
															"\"key\":\"hotelphonenum\"," +
															"\"type\":\"phone\"," +
															"\"regexTag\":true," +
															"\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-";
	}
	
	/**
	 * Builds the third slice. It finishes the second Phone cell's regex and closes the
	 * mg_conf_hotel_preview table. It then adds the mg_conf_booking_summary table, which reads a
	 * confirmation heading, nightnum and roomnum, a check-in label with checkindate and
	 * checkintime, and a departure label with checkoutdate and checkouttime. Next it opens the
	 * mg_conf_price_breakdown table, with a roomtype cell, a price label and moneytype, money and
	 * unit catches. The slice stops inside a money regex group, so it is only valid JSON after
	 * part 3 is appended.
	 */
	private static String getJsonPart2(){	
		// The opening "－]?" closes the character class begun at the end of part 1. In the nights
		// cell, "2 nights, 1 room" is read in three steps. nightnum catches "2", and the endwith
		// node skips lazily through the first comma. roomnum then matches only a literal 1
		// surrounded by optional spaces. Date and time cells are split on the bracket class: the
		// date is taken lazily up to a bracket, an optional block may consume "until" or "from",
		// and the time is taken up to the next bracket.
		return 		"－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\"," +
															"\"regCatch\":true" +
													"}" +
												"]" +
											"}," +
											"\"recNodes\":[" +
												"{" +
													"\"type\":\"default\"," +
													"\"regexTag\":true," +
													"\"regex\":\"(?:\\\\s*(?:Phone|电话|酒店電話|電話|Téléphone|Telefon|Telefono|Teléfono|Telefone)\\\\s*)\"," +
													"\"matchText\":\"\\\\s*(?:Phone|电话|酒店電話|電話|Téléphone|Telefon|Telefono|Teléfono|Telefone)\\\\s*\"," +
													"\"regexNodes\":[" +
														"{" +
															"\"type\":\"default\"," +
															"\"regexTag\":true," +
															"\"regex\":\"\\\\s*(?::)\\\\s*\"," +
															"\"matchText\":\"\\\\s*(?::)\\\\s*\"" +
														"}," +
														"{" +
															"\"key\":\"hotelphonenum\"," +
															"\"type\":\"phone\"," +
															"\"regexTag\":true," +
															"\"regex\":\"((?<!\\\\d)(?:[\\\\(（]\\\\d{2,4}[\\\\)）])?\\\\s?[+\\\\-]?(?:\\\\d{3,7}(?:\\\\s\\\\d{3,7}){1,2}|[+\\\\-－]?\\\\s?\\\\d{3,11}\\\\s?(?:\\\\s?[-－]\\\\s?\\\\d{3,11}){1,3}(?:\\\\s?[-－]\\\\s?\\\\d{1,2})?|\\\\d*\\\\*+\\\\d{4,}|\\\\d{5,30}|(?:\\\\d{1,4}[ \\\\-])(?:[ \\\\-]?\\\\d{2,4}){2,4})(?!\\\\d))\"," +
															"\"regCatch\":true" +
														"}" +
													"]" +
												"}" +
										"]" +
									"}," +
									"\"tagStart\":true," +
									"\"tagName\":\"td\"," +
									"\"pureType\":\"deep\"" +
								"}" +
							"]" +
						"}," +
						"\"tagStart\":true," +
						"\"classRef\":\"mg_conf_hotel_preview\"," +
						"\"tagName\":\"table\"" +
					"}," +
					"{" +
						"\"type\":\"start\"," +
						"\"tag\":true," +
						"\"recHtmlMatch\":{" +
						"\"lastNode\":{" +
								"\"type\":\"start\"," +
								"\"tag\":true," +
								"\"recHtmlMatch\":{" +
									"\"lastNode\":{" +
										"\"type\":\"space\"," +
										"\"regexTag\":true," +
										"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"," +
										"\"regexNodes\":[" +
											"{" +
												"\"key\":\"checkouttime\"," +
												"\"type\":\"string\"," +
												"\"regexTag\":true," +
												"\"regex\":\"([\\\\s\\\\S]+?)\"," +
												"\"regCatch\":true" +
											"}," +
											"{" +
												"\"type\":\"bracket\"," +
												"\"regexTag\":true," +
												"\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\"" +
											"}" +
										"]" +
									"}," +
									"\"recNodes\":[" +
										"{" +
											"\"key\":\"checkoutdate\"," +
											"\"type\":\"string\"," +
											"\"regexTag\":true," +
											"\"regex\":\"([\\\\s\\\\S]+?)\"," +
											"\"regCatch\":true," +
											"\"regexNodes\":[" +
												"{" +
													"\"type\":\"bracket\"," +
													"\"regexTag\":true," +
													"\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\"" +
												"}" +
											"]" +
										"}," +
										"{" +
											"\"type\":\"optional-start\"," +
											"\"optionalStart\":true" +
										"}," +
										"{" +
											"\"type\":\"default\"," +
											"\"regexTag\":true," +
											"\"regex\":\"\\\\s*(?:until)\\\\s*\"," +
											"\"matchText\":\"\\\\s*(?:until)\\\\s*\"" +
										"}," +
										"{" +
											"\"type\":\"optional-end\"," +
											"\"optionalEnd\":true" +
										"}," +
										"{" +
											"\"type\":\"space\"," +
											"\"regexTag\":true," +
											"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"," +
											"\"regexNodes\":[" +
												"{" +
													"\"key\":\"checkouttime\"," +
													"\"type\":\"string\"," +
													"\"regexTag\":true," +
													"\"regex\":\"([\\\\s\\\\S]+?)\"," +
													"\"regCatch\":true" +
												"}," +
												"{" +
													"\"type\":\"bracket\"," +
													"\"regexTag\":true," +
													"\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\"" +
												"}" +
											"]" +
										"}" +
									"]" +
								"}," +
								"\"tagStart\":true," +
								"\"classRef\":\"responsive_td responsive_value\"," +
								"\"tagName\":\"td\"," +
								"\"pureType\":\"deep\"" +
							"}," +
							"\"recNodes\":[" +
								"{" +
									"\"type\":\"match\"," +
									"\"tag\":true," +
									"\"tagMatch\":true," +
									"\"matchText\":\"\\\\s*(?:Your booking is confirmed and complete|Your reservation is now confirmed|your reservation has been confirmed|your booking is confirmed|Your reservation|您的预订已成功确认|您的预订现已确认|您的预订已经确认|您的预订|您的預訂已經完成並確認|你的預訂已獲確認|訂房已完成|您的預訂|votre réservation est garantie et a été réglée dans sa totalité|Votre réservation est maintenant confirmée|Votre réservation est confirmée|Votre réservation|Ihre Buchung wurde bestätigt und abgeschlossen|Ihre Reservierung ist nun bestätigt|Ihre Buchung ist bestätigt|Ihre Buchung|La prenotazione è confermata e completa|Ecco la conferma della tua prenotazione|la tua prenotazione è confermata|La tua prenotazione|Tu reserva está confirmada|Tu reserva|A sua reserva|A sua reserva está agora confirmada)\\\\s*\"," +
									"\"classRef\":\"responsive_td responsive_key\"," +
									"\"wrap\":true," +
									"\"tagName\":\"td\"," +
									"\"pureType\":\"deep\"" +
								"}," +
								"{" +
									"\"type\":\"start\"," +
									"\"tag\":true," +
									"\"recHtmlMatch\":{" +
										"\"lastNode\":{" +
											"\"key\":\"nightnum\"," +
											"\"type\":\"number\"," +
											"\"regexTag\":true," +
											"\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\"," +
											"\"regCatch\":true," +
											"\"regexNodes\":[" +
												"{" +
													"\"type\":\"endwith\"," +
													"\"regexTag\":true," +
													"\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:,)\\\\s*\"," +
													"\"matchText\":\"\\\\s*(?:,)\\\\s*\"" +
												"}," +
												"{" +
													"\"key\":\"roomnum\"," +
													"\"type\":\"default\"," +
													"\"regexTag\":true," +
													"\"regex\":\"(\\\\s*(?:1)\\\\s*)\"," +
													"\"matchText\":\"\\\\s*(?:1)\\\\s*\"," +
													"\"regCatch\":true" +
												"}" +
											"]" +
										"}," +
										"\"recNodes\":[" +
											"{" +
												"\"key\":\"nightnum\"," +
												"\"type\":\"number\"," +
												"\"regexTag\":true," +
												"\"regex\":\"(\\\\s*\\\\d+(?: +\\\\d+)?)\"," +
												"\"regCatch\":true," +
												"\"regexNodes\":[" +
													"{" +
														"\"type\":\"endwith\"," +
														"\"regexTag\":true," +
														"\"regex\":\"[\\\\s\\\\S]*?\\\\s*(?:,)\\\\s*\"," +
														"\"matchText\":\"\\\\s*(?:,)\\\\s*\"" +
													"}," +
													"{" +
														"\"key\":\"roomnum\"," +
														"\"type\":\"default\"," +
														"\"regexTag\":true," +
														"\"regex\":\"(\\\\s*(?:1)\\\\s*)\"," +
														"\"matchText\":\"\\\\s*(?:1)\\\\s*\"," +
														"\"regCatch\":true" +
													"}" +
												"]" +
											"}" +
										"]" +
									"}," +
									"\"tagStart\":true," +
									"\"classRef\":\"responsive_td responsive_value\"," +
									"\"tagName\":\"td\"," +
									"\"pureType\":\"inner\"" +
								"}," +
								"{" +
									"\"type\":\"match\"," +
									"\"tag\":true," +
									"\"tagMatch\":true," +
									"\"matchText\":\"\\\\s*(?:Check-in|Arrival|入住时间|抵达日期|入住時間|入住日期|Arrivée|Arrivée à l'hôtel|Anreise|Ankunft|Check-In|Arrivo|Entrada)\\\\s*\"," +
									"\"classRef\":\"responsive_td responsive_key\"," +
									"\"wrap\":true," +
									"\"tagName\":\"td\"," +
									"\"pureType\":\"deep\"" +
								"}," +
								"{" +
									"\"type\":\"start\"," +
									"\"tag\":true," +
									"\"recHtmlMatch\":{" +
										"\"lastNode\":{" +
											"\"type\":\"space\"," +
											"\"regexTag\":true," +
											"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"," +
											"\"regexNodes\":[" +
												"{" +
													"\"key\":\"checkintime\"," +
													"\"type\":\"string\"," +
													"\"regexTag\":true," +
													"\"regex\":\"([\\\\s\\\\S]+?)\"," +
													"\"regCatch\":true" +
												"}," +
												"{" +
													"\"type\":\"bracket\"," +
													"\"regexTag\":true," +
													"\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\"" +
												"}" +
											"]" +
										"}," +
										"\"recNodes\":[" +
											"{" +
												"\"key\":\"checkindate\"," +
												"\"type\":\"string\"," +
												"\"regexTag\":true," +
												"\"regex\":\"([\\\\s\\\\S]+?)\"," +
												"\"regCatch\":true," +
												"\"regexNodes\":[" +
													"{" +
														"\"type\":\"bracket\"," +
														"\"regexTag\":true," +
														"\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\"" +
													"}" +
												"]" +
											"}," +
											"{" +
												"\"type\":\"optional-start\"," +
												"\"optionalStart\":true" +
											"}," +
											"{" +
												"\"type\":\"default\"," +
												"\"regexTag\":true," +
												"\"regex\":\"\\\\s*(?:from)\\\\s*\"," +
												"\"matchText\":\"\\\\s*(?:from)\\\\s*\"" +
											"}," +
											"{" +
												"\"type\":\"optional-end\"," +
												"\"optionalEnd\":true" +
											"}," +
											"{" +
												"\"type\":\"space\"," +
												"\"regexTag\":true," +
												"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"," +
												"\"regexNodes\":[" +
													"{" +
														"\"key\":\"checkintime\"," +
														"\"type\":\"string\"," +
														"\"regexTag\":true," +
														"\"regex\":\"([\\\\s\\\\S]+?)\"," +
														"\"regCatch\":true" +
													"}," +
													"{" +
														"\"type\":\"bracket\"," +
														"\"regexTag\":true," +
														"\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\"" +
													"}" +
												"]" +
											"}" +
										"]" +
									"}," +
									"\"tagStart\":true," +
									"\"classRef\":\"responsive_td responsive_value\"," +
									"\"tagName\":\"td\"," +
									"\"pureType\":\"deep\"" +
								"}," +
								"{" +
									"\"type\":\"match\"," +
									"\"tag\":true," +
									"\"tagMatch\":true," +
									"\"matchText\":\"\\\\s*(?:Departure|Check-out|离店日期|退房时间|退房日期|退房時間|Départ|Abreise|Partenza|Salida)\\\\s*\"," +
									"\"classRef\":\"responsive_td responsive_key\"," +
									"\"wrap\":true," +
									"\"tagName\":\"td\"," +
									"\"pureType\":\"deep\"" +
								"}," +
								"{" +
									"\"type\":\"start\"," +
									"\"tag\":true," +
									"\"recHtmlMatch\":{" +
										"\"lastNode\":{" +
											"\"type\":\"space\"," +
											"\"regexTag\":true," +
											"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"," +
											"\"regexNodes\":[" +
												"{" +
													"\"key\":\"checkouttime\"," +
													"\"type\":\"string\"," +
													"\"regexTag\":true," +
													"\"regex\":\"([\\\\s\\\\S]+?)\"," +
													"\"regCatch\":true" +
												"}," +
												"{" +
													"\"type\":\"bracket\"," +
													"\"regexTag\":true," +
													"\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\"" +
												"}" +
											"]" +
										"}," +
										"\"recNodes\":[" +
											"{" +
												"\"key\":\"checkoutdate\"," +
												"\"type\":\"string\"," +
												"\"regexTag\":true," +
												"\"regex\":\"([\\\\s\\\\S]+?)\"," +
												"\"regCatch\":true," +
												"\"regexNodes\":[" +
													"{" +
														"\"type\":\"bracket\"," +
														"\"regexTag\":true," +
														"\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\"" +
													"}" +
												"]" +
											"}," +
											"{" +
												"\"type\":\"optional-start\"," +
												"\"optionalStart\":true" +
											"}," +
											"{" +
												"\"type\":\"default\"," +
												"\"regexTag\":true," +
												"\"regex\":\"\\\\s*(?:until)\\\\s*\"," +
												"\"matchText\":\"\\\\s*(?:until)\\\\s*\"" +
											"}," +
											"{" +
												"\"type\":\"optional-end\"," +
												"\"optionalEnd\":true" +
											"}," +
											"{" +
												"\"type\":\"space\"," +
												"\"regexTag\":true," +
												"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"," +
												"\"regexNodes\":[" +
													"{" +
														"\"key\":\"checkouttime\"," +
														"\"type\":\"string\"," +
														"\"regexTag\":true," +
														"\"regex\":\"([\\\\s\\\\S]+?)\"," +
														"\"regCatch\":true" +
													"}," +
													"{" +
														"\"type\":\"bracket\"," +
														"\"regexTag\":true," +
														"\"regex\":\"[<(（）)\\\\[\\\\]{}>【】《》「」『』]\"" +
													"}" +
												"]" +
											"}" +
										"]" +
									"}," +
									"\"tagStart\":true," +
									"\"classRef\":\"responsive_td responsive_value\"," +
									"\"tagName\":\"td\"," +
									"\"pureType\":\"deep\"" +
								"}" +
							"]" +
						"}," +
						"\"tagStart\":true," +
						"\"classRef\":\"mg_conf_booking_summary\"," +
						"\"tagName\":\"table\"" +
					"}," +
					"{" +
						"\"type\":\"start\"," +
						"\"tag\":true," +
						"\"recHtmlMatch\":{" +
							"\"lastNode\":{" +
								"\"type\":\"start\"," +
								"\"tag\":true," +
								"\"recHtmlMatch\":{" +
									"\"lastNode\":{" +
										"\"key\":\"moneytype\"," +
										"\"type\":\"unmnytype\"," +
										"\"regexTag\":true," +
										"\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR|AUD|PLN|KRW|CAD|IDR|Rp|SGD|韩[圆元币]|马来西亚币|(?:冰岛|捷克|丹麦|奥匈帝国|法罗|挪威|瑞典)克朗|GWP|BOP|UYP|(?:墨西哥|菲律宾|古巴|智利|哥伦比亚|阿根廷|多米尼加|几内亚|玻利维亚|乌拉圭新)比索|令吉|THP|泰铢|KPW|NZD|新西兰元|FIM|DEM|(?:芬兰)?马克|SUR|卢布|ATS|SOS|KES|UGS|TZS|(?:奥地利|索马里|肯尼亚|乌干达|坦桑尼亚)先令|CHF|FRF|XOF|XAF|DJF|RWF|BIF|MCF|KMF|(?:瑞士|非共体|中非金融合作|吉布提|卢旺达|布隆迪|马达加斯加|科摩罗)?法郎|NLG|VND|(?:荷兰|越南)?盾|LKR|MVR|PRK|NPR|SCR|MUR|(?:斯里兰卡|马尔代夫|巴基斯坦|尼泊尔|塞舌尔|毛里求斯)?卢比|SAR|QAR|OMR|YER|(?:卡塔尔里|阿曼里|也门里)?亚尔|SYP|LBP|TRL|CYP|IEP|MTP|(?:叙利亚|黎巴嫩|土耳其|塞浦路斯|爱尔兰|马耳他)镑|BUK|FJD|SBD|BSD|JMD|M`F|BBD|GYD|LRD|(?:缅|斐济|所罗门|巴哈马|牙买加|巴巴多斯|圭亚那|利比里亚)元|CSK|阿联酋迪拉姆|HK\\\\$|NT\\\\$|NTD|ntd\\\\$|POUND|Kr|SEK|Rbs\\\\.Rbl|RUB|C\\\\$|巴西雷亚尔|BRL|Arg\\\\.P\\\\.|ARS|JPY¥|[\\\\uffe6฿₫圆]|WON|泰国铢|新元|新币|S\\\\$|纽元|NZ\\\\$|澳元|A\\\\$|卢非亚|M\\\\.R\\\\.R|RF|(?:马来西亚)?林吉特|RM|M\\\\.\\\\$|Mal\\\\.\\\\$))?\"," +
										"\"regCatch\":true," +
										"\"optional\":true," +
										"\"regexNodes\":[" +
											"{" +
												"\"type\":\"space\"," +
												"\"regexTag\":true," +
												"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"" +
											"}," +
											"{" +
												"\"key\":\"money\"," +
												"\"type\":\"money\"," +
												"\"regexTag\":true," +
												"\"regex\":\"" +
													"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|" +
													"[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|" +
													"(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?" +
														"\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿" +
														"壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿" +
														"壹贰叁肆伍陆柒捌玖拾佰仟零〇]+" +
														"(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*" +
														"(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|" +
													"已?(?:透支|不足))\"," +
												"\"regCatch\":true" +
											"}," +
											"{" +
												"\"key\":\"unit\"," +
												"\"type\":\"moneyunit\"," +
												"\"regexTag\":true," +
												"\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?镑|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)?\"," +
												"\"regCatch\":true," +
												"\"optional\":true" +
											"}" +
										"]" +
									"}," +
									"\"recNodes\":[" +
										"{" +
											"\"key\":\"moneytype\"," +
											"\"type\":\"unmnytype\"," +
											"\"regexTag\":true," +
											"\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR|AUD|PLN|KRW|CAD|IDR|Rp|SGD|韩[圆元币]|马来西亚币|(?:冰岛|捷克|丹麦|奥匈帝国|法罗|挪威|瑞典)克朗|GWP|BOP|UYP|(?:墨西哥|菲律宾|古巴|智利|哥伦比亚|阿根廷|多米尼加|几内亚|玻利维亚|乌拉圭新)比索|令吉|THP|泰铢|KPW|NZD|新西兰元|FIM|DEM|(?:芬兰)?马克|SUR|卢布|ATS|SOS|KES|UGS|TZS|(?:奥地利|索马里|肯尼亚|乌干达|坦桑尼亚)先令|CHF|FRF|XOF|XAF|DJF|RWF|BIF|MCF|KMF|(?:瑞士|非共体|中非金融合作|吉布提|卢旺达|布隆迪|马达加斯加|科摩罗)?法郎|NLG|VND|(?:荷兰|越南)?盾|LKR|MVR|PRK|NPR|SCR|MUR|(?:斯里兰卡|马尔代夫|巴基斯坦|尼泊尔|塞舌尔|毛里求斯)?卢比|SAR|QAR|OMR|YER|(?:卡塔尔里|阿曼里|也门里)?亚尔|SYP|LBP|TRL|CYP|IEP|MTP|(?:叙利亚|黎巴嫩|土耳其|塞浦路斯|爱尔兰|马耳他)镑|BUK|FJD|SBD|BSD|JMD|M`F|BBD|GYD|LRD|(?:缅|斐济|所罗门|巴哈马|牙买加|巴巴多斯|圭亚那|利比里亚)元|CSK|阿联酋迪拉姆|HK\\\\$|NT\\\\$|NTD|ntd\\\\$|POUND|Kr|SEK|Rbs\\\\.Rbl|RUB|C\\\\$|巴西雷亚尔|BRL|Arg\\\\.P\\\\.|ARS|JPY¥|[\\\\uffe6฿₫圆]|WON|泰国铢|新元|新币|S\\\\$|纽元|NZ\\\\$|澳元|A\\\\$|卢非亚|M\\\\.R\\\\.R|RF|(?:马来西亚)?林吉特|RM|M\\\\.\\\\$|Mal\\\\.\\\\$))?\"," +
											"\"regCatch\":true," +
											"\"optional\":true," +
											"\"regexNodes\":[" +
												"{" +
													"\"type\":\"space\"," +
													"\"regexTag\":true," +
													"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"" +
												"}," +
												"{" +
													"\"key\":\"money\"," +
													"\"type\":\"money\"," +
													"\"regexTag\":true," +
													"\"regex\":\"" +
														"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|" +
														"[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|" +
														"(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?" +
															"\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿" +
															"壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿" +
															"壹贰叁肆伍陆柒捌玖拾佰仟零〇]+" +
															"(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*" +
															"(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|" +
														"已?(?:透支|不足))\"," +
													"\"regCatch\":true" +
												"}," +
												"{" +
													"\"key\":\"unit\"," +
													"\"type\":\"moneyunit\"," +
													"\"regexTag\":true," +
													"\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?镑|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)?\"," +
													"\"regCatch\":true," +
													"\"optional\":true" +
												"}" +
											"]" +
										"}" +
									"]" +
								"}," +
								"\"tagStart\":true," +
								"\"tagName\":\"td\"," +
								"\"pureType\":\"deep\"" +
							"}," +
							"\"recNodes\":[" +
								"{" +
								"\"type\":\"start\"," +
									"\"tag\":true," +
									"\"recHtmlMatch\":{" +
										"\"lastNode\":{" +
											"\"type\":\"number\"," +
											"\"regexTag\":true," +
											"\"regex\":\"(?:\\\\s*\\\\d+(?: +\\\\d+)?)?\"," +
											"\"optional\":true," +
											"\"regexNodes\":[" +
												"{" +
													"\"type\":\"roomunit\"," +
													"\"regexTag\":true," +
													"\"regex\":\"(?:)?\"," +
													"\"optional\":true" +
												"}," +
												"{" +
													"\"type\":\"space\"," +
													"\"regexTag\":true," +
													"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"" +
												"}," +
												"{" +
													"\"key\":\"roomtype\"," +
													"\"type\":\"allword\"," +
													"\"regexTag\":true," +
													"\"regex\":\"([\\\\s\\\\S]*)\"," +
													"\"regCatch\":true" +
												"}" +
											"]" +
										"}," +
										"\"recNodes\":[" +
											"{" +
												"\"type\":\"number\"," +
												"\"regexTag\":true," +
												"\"regex\":\"(?:\\\\s*\\\\d+(?: +\\\\d+)?)?\"," +
												"\"optional\":true," +
												"\"regexNodes\":[" +
													"{" +
														"\"type\":\"roomunit\"," +
														"\"regexTag\":true," +
														"\"regex\":\"(?:)?\"," +
														"\"optional\":true" +
													"}," +
													"{" +
														"\"type\":\"space\"," +
														"\"regexTag\":true," +
														"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"" +
													"}," +
													"{" +
														"\"key\":\"roomtype\"," +
														"\"type\":\"allword\"," +
														"\"regexTag\":true," +
														"\"regex\":\"([\\\\s\\\\S]*)\"," +
														"\"regCatch\":true" +
														"}" +
												"]" +
											"}" +
										"]" +
									"}," +
									"\"tagStart\":true," +
									"\"tagName\":\"td\"," +
									"\"pureType\":\"deep\"" +
								"}," +
								"{" +
									"\"type\":\"match\"," +
									"\"tag\":true," +
									"\"tagMatch\":true," +
									"\"matchText\":\"\\\\s*(?:Total Price|Price|房价|总价|價格|總價|Montant total|Gesamtpreis|Endsumme|Preis|Importo totale|Prezzo|Precio total|Preço total)\\\\s*\"," +
									"\"wrap\":true," +
									"\"tagName\":\"td\"," +
									"\"pureType\":\"deep\"" +
								"}," +
								"{" +
									"\"type\":\"start\"," +
									"\"tag\":true," +
									"\"recHtmlMatch\":{" +
										"\"lastNode\":{" +
											"\"key\":\"moneytype\"," +
											"\"type\":\"unmnytype\"," +
											"\"regexTag\":true," +
											"\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR|AUD|PLN|KRW|CAD|IDR|Rp|SGD|韩[圆元币]|马来西亚币|(?:冰岛|捷克|丹麦|奥匈帝国|法罗|挪威|瑞典)克朗|GWP|BOP|UYP|(?:墨西哥|菲律宾|古巴|智利|哥伦比亚|阿根廷|多米尼加|几内亚|玻利维亚|乌拉圭新)比索|令吉|THP|泰铢|KPW|NZD|新西兰元|FIM|DEM|(?:芬兰)?马克|SUR|卢布|ATS|SOS|KES|UGS|TZS|(?:奥地利|索马里|肯尼亚|乌干达|坦桑尼亚)先令|CHF|FRF|XOF|XAF|DJF|RWF|BIF|MCF|KMF|(?:瑞士|非共体|中非金融合作|吉布提|卢旺达|布隆迪|马达加斯加|科摩罗)?法郎|NLG|VND|(?:荷兰|越南)?盾|LKR|MVR|PRK|NPR|SCR|MUR|(?:斯里兰卡|马尔代夫|巴基斯坦|尼泊尔|塞舌尔|毛里求斯)?卢比|SAR|QAR|OMR|YER|(?:卡塔尔里|阿曼里|也门里)?亚尔|SYP|LBP|TRL|CYP|IEP|MTP|(?:叙利亚|黎巴嫩|土耳其|塞浦路斯|爱尔兰|马耳他)镑|BUK|FJD|SBD|BSD|JMD|M`F|BBD|GYD|LRD|(?:缅|斐济|所罗门|巴哈马|牙买加|巴巴多斯|圭亚那|利比里亚)元|CSK|阿联酋迪拉姆|HK\\\\$|NT\\\\$|NTD|ntd\\\\$|POUND|Kr|SEK|Rbs\\\\.Rbl|RUB|C\\\\$|巴西雷亚尔|BRL|Arg\\\\.P\\\\.|ARS|JPY¥|[\\\\uffe6฿₫圆]|WON|泰国铢|新元|新币|S\\\\$|纽元|NZ\\\\$|澳元|A\\\\$|卢非亚|M\\\\.R\\\\.R|RF|(?:马来西亚)?林吉特|RM|M\\\\.\\\\$|Mal\\\\.\\\\$))?\"," +
											"\"regCatch\":true," +
											"\"optional\":true," +
											"\"regexNodes\":[" +
												"{" +
													"\"type\":\"space\"," +
													"\"regexTag\":true," +
													"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"" +
												"}," +
												"{" +
													"\"key\":\"money\"," +
													"\"type\":\"money\"," +
													"\"regexTag\":true," +
													"\"regex\":\"" +
														"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|" +
														"[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|" +
														"(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?" +
															"\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿" +
															"壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿" +
															"壹贰叁肆伍陆柒捌玖拾佰仟零〇]+" +
															"(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*" +
															"(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|" +
														"已?(?:透支|不足))\"," +
													"\"regCatch\":true" +
												"}," +
												"{" +
													"\"key\":\"unit\"," +
													"\"type\":\"moneyunit\"," +
													"\"regexTag\":true," +
													"\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?镑|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)?\"," +
													"\"regCatch\":true," +
													"\"optional\":true" +
												"}" +
											"]" +
										"}," +
										"\"recNodes\":[" +
											"{" +
												"\"key\":\"moneytype\"," +
												"\"type\":\"unmnytype\"," +
												"\"regexTag\":true," +
												"\"regex\":\"((?i:RMB|[\\\\uffe5\\\\u00a5￥$＄￡€£]|CNY|USD|HKD|MOP|GBP|EURO?|JPY|美[元金]|人民[币幣]|英镑|澳门[元币]|澳門幣|[日欧]元|[港加][币元]|PHP|当地货?币|澳大利亚元|加拿大元|[外葡]币|冰岛克朗|MYR|TWD|新加坡[元币]|菲律宾比索|瑞典克朗|新?台币|THB|INR|AUD|PLN|KRW|CAD|IDR|Rp|SGD|韩[圆元币]|马来西亚币|(?:冰岛|捷克|丹麦|奥匈帝国|法罗|挪威|瑞典)克朗|GWP|BOP|UYP|(?:墨西哥|菲律宾|古巴|智利|哥伦比亚|阿根廷|多米尼加|几内亚|玻利维亚|乌拉圭新)比索|令吉|THP|泰铢|KPW|NZD|新西兰元|FIM|DEM|(?:芬兰)?马克|SUR|卢布|ATS|SOS|KES|UGS|TZS|(?:奥地利|索马里|肯尼亚|乌干达|坦桑尼亚)先令|CHF|FRF|XOF|XAF|DJF|RWF|BIF|MCF|KMF|(?:瑞士|非共体|中非金融合作|吉布提|卢旺达|布隆迪|马达加斯加|科摩罗)?法郎|NLG|VND|(?:荷兰|越南)?盾|LKR|MVR|PRK|NPR|SCR|MUR|(?:斯里兰卡|马尔代夫|巴基斯坦|尼泊尔|塞舌尔|毛里求斯)?卢比|SAR|QAR|OMR|YER|(?:卡塔尔里|阿曼里|也门里)?亚尔|SYP|LBP|TRL|CYP|IEP|MTP|(?:叙利亚|黎巴嫩|土耳其|塞浦路斯|爱尔兰|马耳他)镑|BUK|FJD|SBD|BSD|JMD|M`F|BBD|GYD|LRD|(?:缅|斐济|所罗门|巴哈马|牙买加|巴巴多斯|圭亚那|利比里亚)元|CSK|阿联酋迪拉姆|HK\\\\$|NT\\\\$|NTD|ntd\\\\$|POUND|Kr|SEK|Rbs\\\\.Rbl|RUB|C\\\\$|巴西雷亚尔|BRL|Arg\\\\.P\\\\.|ARS|JPY¥|[\\\\uffe6฿₫圆]|WON|泰国铢|新元|新币|S\\\\$|纽元|NZ\\\\$|澳元|A\\\\$|卢非亚|M\\\\.R\\\\.R|RF|(?:马来西亚)?林吉特|RM|M\\\\.\\\\$|Mal\\\\.\\\\$))?\"," +
												"\"regCatch\":true," +
												"\"optional\":true," +
												"\"regexNodes\":[" +
													"{" +
														"\"type\":\"space\"," +
														"\"regexTag\":true," +
														"\"regex\":\"[\\\\s\\\\u3000\\\\u00A0]*\"" +
													"}," +
													"{" +
														"\"key\":\"money\"," +
														"\"type\":\"money\"," +
														"\"regexTag\":true," +
														"\"regex\":\"" +
															"((?:\\\\d{1,3}元?[\\\\-至到]\\\\d{1,3}元?)?随机|" +
															"[\\\\d一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇]{1,2}元以下|" +
															"(?:已?(?:不?[低小大少]于|不[足满]|[≤<>≥]|含税|透支|\\\\(?[余约]\\\\)?))?" +
																"\\\\(?[+\\\\-]?(?<![\\\\d一二三四五六七八九十百千万亿" +
																"壹贰叁肆伍陆柒捌玖拾佰仟零〇.])[\\\\d一二三四五六七八九十百千万亿" +
																"壹贰叁肆伍陆柒捌玖拾佰仟零〇]+" +
																"(?:(?<![一二三四五六七八九十百千万亿壹贰叁肆伍陆柒捌玖拾佰仟零〇])[,，]\\\\s?\\\\d{3})*" +
																"(?:\\\\s?\\\\.\\\\s?\\\\d+)?(?:\\\\s?万)?\\\\)??|" +
															"已?(?:透支|不足)";
	}
	
	/**
	 * Builds the last slice. It closes the money regex and adds the optional unit node, then
	 * closes the mg_conf_price_breakdown table. It appends a final recNodes entry for the
	 * mg_conf_room_policies table. That entry holds an optional tr row that matches a guest-name
	 * label and catches subscriber, then a guest-count label, then a guestnum catch. This entry
	 * repeats the match's lastNode. The slice then closes the matchs array and adds sceneName and
	 * an empty inKeywordRefs object before the root object's closing brace.
	 */
	private static String getJsonPart3(){	
		// The leading text ends the capture group and the JSON string opened by part 2. The price
		// cell is traced as follows for "€ 1,234.50". moneytype is optional and catches "€", and
		// the space node absorbs the blank. money takes "1", then the repeated comma group takes
		// ",234", and the decimal group takes ".50", giving "1,234.50". unit is optional and
		// matches empty here because no listed unit word follows.
		return  	")\"," +
														"\"regCatch\":true" +
													"}," +
													"{" +
														"\"key\":\"unit\"," +
														"\"type\":\"moneyunit\"," +
														"\"regexTag\":true," +
														"\"regex\":\"(RMB|美元|元|美金|加元|零吉|港元|日元|INR|英?镑|韩元|THB|AED|盾|港币|欧元|(?:俄罗斯)?卢布)?\"," +
														"\"regCatch\":true," +
														"\"optional\":true" +
													"}" +
												"]" +
											"}" +
										"]" +
									"}," +
									"\"tagStart\":true," +
									"\"tagName\":\"td\"," +
									"\"pureType\":\"deep\"" +
								"}" +
							"]" +
						"}," +
						"\"tagStart\":true," +
						"\"classRef\":\"mg_conf_price_breakdown\"," +
						"\"tagName\":\"table\"" +
					"}," +
					"{" +
						"\"type\":\"start\"," +
						"\"tag\":true," +
						"\"recHtmlMatch\":{" +
							"\"lastNode\":{" +
								"\"key\":\"guestnum\"," +
								"\"type\":\"catch\"," +
								"\"tag\":true," +
								"\"tagCatch\":true," +
								"\"classRef\":\"responsive_td responsive_value\"," +
								"\"tagName\":\"td\"," +
								"\"pureType\":\"inner\"" +
							"}," +
							"\"recNodes\":[" +
								"{" +
									"\"type\":\"start\"," +
									"\"tag\":true," +
									"\"optional\":true," +
									"\"recHtmlMatch\":{" +
										"\"lastNode\":{" +
											"\"key\":\"subscriber\"," +
											"\"type\":\"catch\"," +
											"\"tag\":true," +
											"\"tagCatch\":true," +
											"\"classRef\":\"responsive_td responsive_value\"," +
											"\"tagName\":\"td\"," +
											"\"pureType\":\"inner\"" +
										"}," +
										"\"recNodes\":[" +
											"{" +
												"\"type\":\"match\"," +
												"\"tag\":true," +
												"\"tagMatch\":true," +
												"\"matchText\":\"\\\\s*(?:Customer First Name|Customer Last Name|Guest name|Guest|住客姓名|客人名字|客人姓氏|住客名稱|顧客名字|顧客姓氏|Prénom du client|Nom du client|Clients|Nom[\\\\\\\\(]s[\\\\\\\\)]|Name des Gastes|Vorname|Nachname|Gast|Nome dell'ospite|Cognome Cliente|Nome Cliente|Nombre del huésped|Nome do hóspede)\\\\s*\"," +
												"\"classRef\":\"responsive_td responsive_key\"," +
												"\"tagName\":\"td\"," +
												"\"pureType\":\"deep\"" +
											"}," +
											"{" +
												"\"key\":\"subscriber\"," +
												"\"type\":\"catch\"," +
												"\"tag\":true," +
												"\"tagCatch\":true," +
												"\"classRef\":\"responsive_td responsive_value\"," +
												"\"tagName\":\"td\"," +
												"\"pureType\":\"inner\"" +
											"}" +
										"]" +
									"}," +
									"\"tagStart\":true," +
									"\"tagName\":\"tr\"" +
								"}," +
								"{" +
									"\"type\":\"match\"," +
									"\"tag\":true," +
									"\"tagMatch\":true," +
									"\"matchText\":\"\\\\s*(?:Number of guests|Number of Adults|大人住客人数|客人人数|成人住客數目|客人人數|Nombre de clients|Nombre d’adultes|Anzahl Erwachsene|Anzahl der Gäste|Numero Ospiti|Numero di Adulti|Número de huéspedes|Número de hóspedes)\\\\s*\"," +
									"\"classRef\":\"responsive_td responsive_key\"," +
									"\"wrap\":true," +
									"\"tagName\":\"td\"," +
									"\"pureType\":\"deep\"" +
								"}," +
								"{" +
									"\"key\":\"guestnum\"," +
									"\"type\":\"catch\"," +
									"\"tag\":true," +
									"\"tagCatch\":true," +
									"\"classRef\":\"responsive_td responsive_value\"," +
									"\"tagName\":\"td\"," +
									"\"pureType\":\"inner\"" +
								"}" +
							"]" +
						"}," +
						"\"tagStart\":true," +
						"\"classRef\":\"mg_conf_room_policies\"," +
						"\"tagName\":\"table\"" +
					"}" +
				"]" +
			"}]," +
			"\"sceneName\":\"Booking.com酒店订单\"," +
			"\"inKeywordRefs\":{}" +
		"}";
	}

}
